// Stand-in for Glide's disk cache strategy under another name: DEFAULT is ALL.
package imagecache;

import j1.k_2;

public final class GlideImageOptions {

    public static final k_2 DEFAULT = k_2.a;

    private GlideImageOptions() {
    }
}
