package hk.ralromex.client.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.ralromex.client.R;
import hk.ralromex.client.activity.MainActivity;

import java.util.Random;

/**
 * Shows a system notification for each incoming message whose data map is non-empty. Tapping it
 * opens MainActivity with news_id, company_id and estate_id extras, each of which may be null.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // A data-only message has no notification payload (getNotification() is null).
            Log.d(TAG, "Message Notification Body: " + (remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null));
            Log.d(TAG, "Message Notification Data: " + remoteMessage.getData().get("news_id"));
            Log.d(TAG, "Message Notification Data: " + remoteMessage.getData().get("company_id"));
            Log.d(TAG, "Message Notification Data: " + remoteMessage.getData().get("estate_id"));

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("news_id", remoteMessage.getData().get("news_id")); //Optional parameters
            intent.putExtra("company_id", remoteMessage.getData().get("company_id")); //Optional parameters
            intent.putExtra("estate_id", remoteMessage.getData().get("estate_id")); //Optional parameters
            Random random = new Random();
            // The id falls in [0, 60000), so new notifications usually don't replace earlier ones.
            // Equal ids do replace them.
            int randomNumber = random.nextInt(60000);
            // Intent equality ignores extras, so the notification id is also the request code: each
            // notification gets its own PendingIntent with its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNumber,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            if (remoteMessage.getNotification() != null) {
                notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
                notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
            }
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an existing id leaves the importance and sound settings
                // the user has already chosen unchanged.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(randomNumber /* ID of notification */, notificationBuilder.build());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    // Logs a refreshed registration token
    @Override
    public void onNewToken(String s) {
        // The token is only logged here, and "DeviceToken" in the session is not updated.
        Log.d(TAG, "Refreshed token: " + s);
    }
}
