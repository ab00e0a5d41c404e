// Stand-in for FirebaseApp (bundled name): a is the application context.
package com.google.firebase;

import android.content.Context;

public class a_2 {

    public final Context a;

    public a_2(Context context) {
        a = context;
    }

    /** The real check that the app was not deleted; apps are never deleted here. */
    public void a() {
    }
}
