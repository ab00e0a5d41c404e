// Stand-in for Firebase's RemoteMessage: holds the bundle k, the data map v() and the notification w() it is made with.
package r6;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {

    public final Bundle k;
    private final Map<String, String> data;
    private final Notification notification;

    /** A null title and body make a data-only message, whose w() is null. */
    public RemoteMessage(Bundle k, Map<String, String> data, String title, String body) {
        this.k = k;
        this.data = data;
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> v() {
        return data;
    }

    public Notification w() {
        return notification;
    }

    public static class Notification {

        public final String a; // title
        public final String b; // body

        Notification(String title, String body) {
            a = title;
            b = body;
        }
    }
}
