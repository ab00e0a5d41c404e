// Stand-in for Glide's BaseRequestOptions (bundled name): d sets the disk cache strategy, which this stand-in (no disk cache) ignores.
package z1;

import j1.k_2;

public class a_2 {

    public a_2 d(k_2 strategy) {
        return this;
    }
}
