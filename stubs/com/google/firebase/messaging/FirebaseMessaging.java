// Stand-in for Firebase Cloud Messaging: no Google service; the token is one it makes, on a background thread.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Application app;

    private FirebaseMessaging(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // Each call makes a new random token, whereas Firebase returns the same registration token
        // until it is renewed.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> source.setResult(UUID.randomUUID().toString().replace("-", "")));
        return source.getTask();
    }

    /** Kept in the "com.google.firebase.messaging" preferences; there is no service to sync a token with. */
    public void setAutoInitEnabled(boolean enabled) {
        app.getSharedPreferences("com.google.firebase.messaging", 0).edit().putBoolean("auto_init", enabled).apply();
    }
}
