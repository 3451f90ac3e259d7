/*
 * Handles alarm broadcasts that carry a prebuilt Notification and its id. On Android 8 and later
 * it first registers the notification channel. For id 1 it recomputes receipts for each lease
 * active today. It then shows the notification if items are pending for today and cancels it
 * otherwise. Finally it stores the next deadline and re-arms the alarm. Any other id only gets the
 * channel set up.
 */
package dradavel.quittanceautomatique;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.PropertyDao;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.database.dao.SettingDao;
import dradavel.quittanceautomatique.helpers.AlarmScheduler;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Countdown;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * These are the extra keys read in onReceive; the sender must put the Notification and its int
     * id under these names.
     */
    public static String notificationIdKey = "notification_id";
    public static String notificationKey = "notification";

    public AlarmReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("Alarm", "Alarm triggered");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(notificationKey);
        // Defaults to 0 when the extra is missing, which skips the rent-check branch.
        final int id = intent.getIntExtra(notificationIdKey, 0);

        // Notification channels exist only from API 26. Creating a channel with the same id on
        // each alarm updates the existing channel rather than adding a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("Alarm", "Set notification channel");
            String description = context.getString(R.string.Notifications_gestion_des_locations);
            String channelId = "channel_mes_locations";
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            channel.setDescription(description);
            mNotificationManager.createNotificationChannel(channel);
        }

        if(id == 1) {

            QuittanceDao quittanceDao = DatabaseApp.getInstance(context).getQuittanceDao();
            PropertyDao propertyDao = DatabaseApp.getInstance(context).getPropertyDao();

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

            // Packs today's year, month and day into one long in yyyyMMdd order, so dates compare
            // as plain numbers; findAllFor takes this form.
            long now = Long.valueOf(df.format(c.getTime())).longValue();
            List<Contract> leases = propertyDao.findAllFor(now);

            Log.d("Calcul de loyer", "Calcul des nouvelles quittances à valider ");

            for (int i=0;i< leases.size();i++)
            {
                // Null entries in the lease list are skipped.
                if(leases.get(i) != null) {
                    Log.d("Calcul de loyer", "Calcul des nouveaux elements pour " + String.valueOf(leases.get(i).getId()));
                    IncomeHelper.updateIncomes(context, leases.get(i), quittanceDao, false);
                }
            }

            // Counted after the updates above, so receipts created by this run are included in
            // today's count.
            long countItems = quittanceDao.countForId(DateFormats.toDateNumber(Calendar.getInstance()));

            if (countItems != 0) {
                Log.d("Alarm", "Nouvelles quittances à valider, affichage de la notification");
                // Id 1 both selects this branch and serves as the notification id, so later alarms
                // replace or cancel this same notification.
                mNotificationManager.notify(id, notification);
            }
            else
            {
                Log.d("Alarm", "Pas de nouvelles quittances à valider");
                mNotificationManager.cancel(id);
            }

            // update the notification time for the next triggers
            SettingDao settingDao = DatabaseApp.getInstance(context).getSettingDao();
            // The Countdown row with the same id holds when this alarm is next due.
            Countdown countdown = settingDao.getById(id);
            // The new deadline is now plus the delay to the next rent day; it is saved before the
            // alarm is rescheduled.
            countdown.setDeadline(AlarmScheduler.timeFromNow(AlarmScheduler.delayToNextRentDay(context)));
            settingDao.save(countdown);
            Log.d("Alarm", "Udpating database notification trigger time to : " + countdown.formatDeadline());

            // Re-arms the rent check for its next run, after the deadline has been saved.
            AlarmScheduler scheduler = new AlarmScheduler(context);
            scheduler.scheduleRentingConfirmation();
        }
    }
}
