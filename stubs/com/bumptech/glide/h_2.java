// Stand-in for Glide's RequestBuilder (bundled name): v (into) fetches the URL off the main thread and sets the decoded image.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import b7.u_2;
import j1.k_2;

public class h_2 extends z1.a_2 {

    private static final okhttp3.OkHttpClient CLIENT = new okhttp3.OkHttpClient();

    private final String url;

    h_2(String url) {
        this.url = url;
    }

    @Override
    public h_2 d(k_2 strategy) {
        super.d(strategy);
        return this;
    }

    public h_2 diskCacheStrategy(k_2 strategy) {
        return d(strategy);
    }

    /** A null or empty URL, a failed fetch or an undecodable reply leaves the view as it is. */
    public void v(ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            okhttp3.Request request = new okhttp3.Request.Builder().url(u_2.route(url)).build();
            try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
                okhttp3.ResponseBody body = response.body();
                Bitmap bitmap = response.isSuccessful() && body != null ? BitmapFactory.decodeStream(body.byteStream()) : null;
                if (bitmap != null) {
                    main.post(() -> view.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                // left as it is
            }
        });
    }

    public void into(ImageView view) {
        v(view);
    }
}
