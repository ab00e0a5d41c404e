// Stand-in for Glide's DiskCacheStrategy (bundled name): a is ALL.
package j1;

public class k_2 {

    public static final k_2 a = new k_2();
}
