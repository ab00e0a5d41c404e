// Stand-in for Firebase Cloud Messaging: no Google service; the token comes from x2.l_2 on executor h.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

import i6.Subscriber;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    public final com.google.firebase.a_2 a;
    public final k6.a_2 b = null; // no instance-id service
    public final a_2 g = new a_2(this);
    public final Executor h = AsyncTask.THREAD_POOL_EXECUTOR;

    private FirebaseMessaging(Application app) {
        a = new com.google.firebase.a_2(app);
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.a.a != app) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** Would start a token sync once auto-init is on; there is no service to sync with. */
    public void h() {
    }

    /** Auto-init settings; no data-collection events exist here, so c stays null and a is never needed. */
    public static class a_2 {

        public final FirebaseMessaging this$0;
        public final Subscriber a = null;
        public i6.b_2 c;
        public Boolean d;

        a_2(FirebaseMessaging messaging) {
            this$0 = messaging;
        }

        public void a() {
        }
    }
}
