// Stand-in for Glide (bundled name): d and e are Glide.with.
package com.bumptech.glide;

import android.content.Context;

public class b_2 {

    public static RequestManager d(Context context) {
        return new RequestManager();
    }

    public static RequestManager e(Context context) {
        return d(context);
    }
}
