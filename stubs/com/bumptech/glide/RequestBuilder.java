// Stand-in for Glide's RequestBuilder: into fetches the URL off the main thread and sets the decoded image.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestBuilder {

    private static final okhttp3.OkHttpClient CLIENT = new okhttp3.OkHttpClient();

    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    /** There is no disk cache here, so the strategy is not used. */
    public RequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** A null or empty URL, a failed fetch or an undecodable reply leaves the view as it is. */
    public void into(ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        // Each call fetches anew with no memory cache or view-sized decoding, and an earlier load
        // into the same view is not cancelled, unlike Glide.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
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
}
