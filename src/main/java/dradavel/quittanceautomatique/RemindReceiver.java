/*
 * Handles a notification's remind-later action. It clears that notification, moves the matching
 * Countdown's deadline one day ahead, stores it and asks AlarmScheduler to schedule the renting
 * confirmation again.
 */
package dradavel.quittanceautomatique;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.SettingDao;
import dradavel.quittanceautomatique.helpers.AlarmScheduler;
import dradavel.quittanceautomatique.model.Countdown;

public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification id doubles as the Countdown id; a missing extra gives 0.
        int reqCode = intent.getIntExtra(AlarmReceiver.notificationIdKey, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(reqCode);

        SettingDao settingDao = DatabaseApp.getInstance(context).getSettingDao();
        Countdown countdown = settingDao.getById(reqCode);
        // 86,400,000 ms is 24 hours from now.
        countdown.setDeadline(Calendar.getInstance().getTimeInMillis() + 86400000);
        settingDao.save(countdown);

        Log.d("Alarm", "Set a reminder of notification" + String.valueOf(reqCode) + " at " + countdown.formatDeadline());

        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        alarmScheduler.scheduleRentingConfirmation();
    }
}
