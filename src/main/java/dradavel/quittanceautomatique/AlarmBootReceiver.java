/*
 * Re-creates the app's two scheduled alarms, the rent check and the news alarm, through
 * AlarmScheduler once the device has finished booting.
 */
package dradavel.quittanceautomatique;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import dradavel.quittanceautomatique.helpers.AlarmScheduler;

public class AlarmBootReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive before either schedule method runs; both methods build their AlarmScheduler
     * from it.
     */
    Context appContext;

    public void scheduleRentCheckAlarm() {
        AlarmScheduler scheduler = new AlarmScheduler(appContext);
        scheduler.scheduleRentingConfirmation();
    }

    public void scheduleNotificationAlarm()
    {
        AlarmScheduler scheduler = new AlarmScheduler(appContext);
        scheduler.scheduleNewsAlarm();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            appContext = context;

            Log.d("Alarm","Setting alarms on boot");

            scheduleRentCheckAlarm();
            scheduleNotificationAlarm();

        }
    }
}
