// Stand-in for Glide: with() starts a request manager for the context.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        // The context is ignored here, while Glide scopes the request manager to its lifecycle.
        return new RequestManager();
    }
}
