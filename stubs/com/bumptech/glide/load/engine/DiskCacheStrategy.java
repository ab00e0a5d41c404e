// Stand-in for Glide's DiskCacheStrategy under its full name.
package com.bumptech.glide.load.engine;

import j1.k_2;

public class DiskCacheStrategy extends k_2 {

    public static final k_2 ALL = a;
}
