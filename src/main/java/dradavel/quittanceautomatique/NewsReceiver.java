/*
 * Runs when the news alarm fires. It creates the notification channel where the platform has
 * channels, builds a PendingIntent that starts MainActivity with the "fragment" extra, posts the
 * notification under a fixed id, and then asks AlarmScheduler for the next alarm, so each delivery
 * sets up the following one.
 */
package dradavel.quittanceautomatique;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import dradavel.quittanceautomatique.helpers.AlarmScheduler;

/**
 * Target of the daily news alarm set by AlarmScheduler.scheduleNewsAlarm(): posts a notification
 * that opens the news screen (MainActivity with "fragment" = "actualites"), then re-arms the alarm
 * for the next day.
 */
public class NewsReceiver extends BroadcastReceiver {

    /**
     * A fixed id, so each new post replaces the previous news notification instead of adding
     * another.
     */
    public static final int newsNotificationId = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarm", "News alarm triggered");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "channel_mes_locations";
        // Channels exist only from API 26. Creating one whose id already exists only refreshes its
        // name and description, so repeating this on every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(context.getString(R.string.Notifications_gestion_des_locations));
            notificationManager.createNotificationChannel(channel);
        }

        Intent newsIntent = new Intent(context, MainActivity.class);
        newsIntent.putExtra("fragment", "actualites");
        // Request code 1002 keeps this PendingIntent apart from other ones aimed at MainActivity.
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching one, and FLAG_IMMUTABLE gives the
        // mutability flag that API 31+ demands.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1002, newsIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.Dernières_news))
                .setSmallIcon(R.drawable.ic_home_grey_24dp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(newsNotificationId, builder.build());

        // Runs after the notification is posted, so a failure above leaves no alarm for the next
        // day.
        new AlarmScheduler(context).scheduleNewsAlarm();
    }
}
