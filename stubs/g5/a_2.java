// Stand-in for Firebase's data-collection-default-change event (bundled name).
package g5;

public class a_2 {
}
