// Stand-in for AndroidX NotificationCompat (bundled name): its Builder hands on to android.app.Notification.Builder.
package w;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    public static class Builder {

        public final Notification s = new Notification(); // s.icon is the small icon
        public PendingIntent g; // content intent
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder e(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder d(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder c(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Notification a() {
            return builder.setSmallIcon(s.icon).setContentIntent(g).build();
        }
    }
}
