/*
 * Schedules two one-shot wakeup alarms on the elapsed-realtime clock: a news broadcast one day
 * ahead, gated by a preference, and a rent-confirmation alarm whose broadcast carries a prebuilt
 * notification. The confirmation timing comes from the countdown row with id 1, read through the
 * settings DAO. With status 0 the delay runs to the next configured rent day; otherwise the stored
 * remaining time is reused. After scheduling, the row is saved back with 1 in the status position
 * on a single background thread. The static helpers turn the "jour_loyer" preference into a
 * millisecond delay from now.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.AlarmReceiver;
import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.NewsReceiver;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.RemindReceiver;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.SettingDao;
import dradavel.quittanceautomatique.model.Countdown;

public class AlarmScheduler {

    /**
     * Reads and saves the countdown row that drives the rent-confirmation alarm.
     */
    private SettingDao alarmDao;
    private Context context;
    /**
     * A single thread, so queued saves run one at a time in the order they were submitted.
     */
    private ExecutorService executor; // for background tasks manager
    /**
     * A fixed request code makes every call map to the same PendingIntent, so AlarmManager
     * replaces a pending news alarm instead of adding a second one.
     */
    private int newsRequestCode = 1001;

    public AlarmScheduler (Context context) {
        this.context = context;
        this.alarmDao = DatabaseApp.getInstance(context).getSettingDao();
        this.executor = Executors.newSingleThreadExecutor();
    }


    public void scheduleNewsAlarm()
    {
        final SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);

        // A missing preference counts as enabled. When it is disabled nothing is scheduled here,
        // and an alarm set earlier is left in place.
        Boolean newsEnable = settings.getBoolean("notification_news", true);

        if (newsEnable) {
            Log.d("Alarm", "Setting news alarm");

            long mCurrentTime = SystemClock.elapsedRealtime();
            // Fires 24 hours of elapsed time later; boot-relative time means wall-clock changes do
            // not shift it.
            long mNotifyTime = (mCurrentTime + AlarmManager.INTERVAL_DAY);
            Intent notifyIntent = new Intent(context, NewsReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                    newsRequestCode, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, mNotifyTime, pendingIntent);
        }
    }

    public void scheduleRentingConfirmation() {

        // Read on the calling thread, unlike the save at the end, which goes through the executor.
        Countdown alarm = alarmDao.getById(1);

        if (alarm == null) {
            Log.d("Alarm", "Initialization of renting confirmation notification alarm");
            // On first run the record is one minute ahead with status 0, so the delay below is
            // taken from the rent day.
            alarm = new Countdown(1, timeFromNow(60000), 0);
        }

        long delay;

        // When getStatus() is 0, the delay comes from the rent-day setting; otherwise the stored
        // remaining time is used.
        if (alarm.getStatus() == 0)
        {
            delay = delayToNextRentDay(context);
            Log.d("Alarm", "Alarm status disable, new delay: " + delay);
        }
        else
        {
            delay = alarm.getRemainingMillis();
            Log.d("Alarm", "Alarm status enable, using database delay: " + delay);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("fragment", "quittance");
        resultIntent.putExtra(AlarmReceiver.notificationIdKey, 1);

        Intent remindIntent = new Intent(context, RemindReceiver.class);
        remindIntent.putExtra(AlarmReceiver.notificationIdKey, 1);

        // Tapping the notification or its Open action opens the main screen with the quittance
        // fragment selected. Request code 1000 keeps it apart from the broadcasts built here.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 1000, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The remind-later action broadcasts to RemindReceiver with notification id 1.
        PendingIntent remindPendingIntent =
                PendingIntent.getBroadcast(context, 0, remindIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_mes_locations");
        builder.setContentTitle(context.getString(R.string.Déclarer_vos_loyers))
                .setContentText(context.getString(R.string.Confirmez_le_paiement_de_nouveaux_loyers_____))
                .setSmallIcon(R.drawable.ic_home_grey_24dp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setChannelId("channel_mes_locations")
                .addAction(R.drawable.ic_home_grey_24dp, context.getString(R.string.Ouvrir),
                        pendingIntent)
                .addAction(R.drawable.ic_home_grey_24dp, context.getString(R.string.Rappeler_plus_tard),
                        remindPendingIntent);


        Notification notification = builder.build();

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra(AlarmReceiver.notificationIdKey, 1);
        // The whole built notification travels as an extra, so AlarmReceiver receives exactly what
        // is configured above. FLAG_UPDATE_CURRENT below replaces the extras of an earlier pending
        // broadcast with request code 1.
        alarmIntent.putExtra(AlarmReceiver.notificationKey, notification);

        PendingIntent alarmPIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Example: a delay of 3 days adds 259,200,000 ms to the current elapsed-realtime value.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, alarmPIntent);

        Log.d("Alarm", "Setting alarm for renting declaration to be triggered : " + alarm.formatDeadline());

        // Keeps the same id and deadline, with 1 where the fresh record above got 0.
        Countdown newAlarm = new Countdown(alarm.getId(),
                alarm.getDeadline(), 1);
        // Saved off the calling thread, so this method returns before the row is written.
        executor.execute(() -> {
            // background task
            alarmDao.save(newAlarm);
        });

    }

    /**
     * Returns wall-clock epoch milliseconds plus the delay; for example, timeFromNow(60000) is one
     * minute from now.
     */
    public static long timeFromNow(long delay) {
        Calendar c = Calendar.getInstance();
        return (c.getTimeInMillis() + delay);
    }

    public static long delayToNextRentDay(Context context) {

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        int currentMonth = cal.get(Calendar.MONTH);
        // The preference is stored as a string and defaults to day 5.
        int rentDay = Integer.valueOf(settings.getString("jour_loyer", "5"));

        // si on est passé le jour de loyer, on prend le mois suivant
        if (rentDay <= cal.get(Calendar.DAY_OF_MONTH)) {
            // December (11) wraps to January (0) of the next year.
            if (currentMonth + 1 > 11) {
                currentMonth = 0;
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 1);
            }
            else
                currentMonth += 1; // java prend 0 comme janvier et 11 comme décembre
            cal.set(Calendar.MONTH, currentMonth);
        }

        cal.set(Calendar.DAY_OF_MONTH, rentDay);

        // The time of day stays the current one, so the result is a whole number of days apart
        // from DST shifts. On 10 March at 14:00 with rent day 5, the target is 5 April at 14:00,
        // about 26 days ahead. On the rent day itself, the target is the next month.
        return (cal.getTimeInMillis() - now.getTimeInMillis());
    }
}
