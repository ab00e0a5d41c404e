// Stand-in for Glide under its full name.
package com.bumptech.glide;

import android.content.Context;

public class Glide extends b_2 {

    public static RequestManager with(Context context) {
        return d(context);
    }
}
