/*
 * Receives Firebase Cloud Messaging messages and, when one carries a notification payload, shows
 * its body as an expandable system notification that opens MainActivity when tapped.
 * onMessageReceived passes only the body text to showNotification. That method builds the tap
 * intent, the big-text style and the notification, registers the channel on Android 8.0 and later,
 * and then posts it.
 */
package dradavel.quittanceautomatique.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;

public class NotificationsService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data-only messages have no notification part and get no notification here; only the
        // notification body reaches the user.
        if (remoteMessage.getNotification() != null)
            showNotification(remoteMessage.getNotification().getBody());
    }


    private void showNotification(String message) {
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a tap launches MainActivity
        // a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        // BigText is simply a template style for your notification.

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        // The expanded view shows the full message under this title, while the collapsed view uses
        // the app name and the fixed content text set on the builder.
        bigText.setBigContentTitle("test");
        bigText.bigText(message);

        // Build a new notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Mes_locations")
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("notification title")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setStyle(bigText);


        //Create Notification Manager
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification and trigger it with Notification manager
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id must match the one given to the builder, or the notification is not
            // shown on API 26 and later; creating an existing channel again does not reset the
            // user's settings for it.
            NotificationChannel channel = new NotificationChannel("Mes_locations", "Mes locations", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }

        // A fixed tag and id make each new message replace the notification already shown instead
        // of adding another.
        mNotificationManager.notify("FIREBASEOC", 7, mBuilder.build());
    }
}
