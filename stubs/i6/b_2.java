// Stand-in for Firebase's EventHandler (bundled name).
package i6;

public interface b_2 {
}
