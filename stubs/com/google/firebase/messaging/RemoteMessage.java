// Stand-in for Firebase's RemoteMessage: holds the bundle, the data map and the notification it is made with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {

    private final Bundle bundle;
    private final Map<String, String> data;
    private final Notification notification;

    /** A null title and body make a data-only message, whose getNotification() is null. */
    public RemoteMessage(Bundle bundle, Map<String, String> data, String title, String body) {
        // Data and notification are passed apart from the bundle here, while Firebase derives both
        // from the bundle.
        this.bundle = bundle;
        this.data = data;
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
