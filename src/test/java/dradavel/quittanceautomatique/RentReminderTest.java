/*
 * Tests the rent reminder chain: arming the alarm, receiving it, posting the notification,
 * snoozing it, and re-arming after a reboot. Before each test, a lease that started three months
 * ago is inserted, so rents are due. Alarms are not fired by the system here. The PendingIntent of
 * a scheduled alarm is unwrapped through shadows, and the receiver is called directly with the
 * intent it would have got.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.AlarmScheduler;
import dradavel.quittanceautomatique.model.Countdown;

/** The rent reminder: AlarmScheduler, AlarmReceiver, RemindReceiver. */
@RunWith(RobolectricTestRunner.class)
public class RentReminderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system AlarmManager, which records scheduled alarms so the test can read their
     * trigger time and PendingIntent.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    private DatabaseApp db;

    @Before
    public void lease() {
        db = DatabaseApp.getInstance(ctx);
        Calendar start = Calendar.getInstance();
        // Starting the lease three months back leaves past periods for the receiver to turn into
        // receipts.
        start.add(Calendar.MONTH, -3);
        TestLeases.addLease(ctx, db, start);
    }

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    @Test
    public void theAlarmPostsTheReminderWhenRentsAwaitAndItOpensTheList() {
        new AlarmScheduler(ctx).scheduleRentingConfirmation();
        // Recovers the broadcast intent inside the alarm's PendingIntent, so the test can deliver
        // it by hand.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        // Settings row 1 is written off the main thread. Waiting for it keeps the receiver from
        // running before that row exists.
        TestLeases.waitFor(() -> db.getSettingDao().getById(1) != null);

        new AlarmReceiver().onReceive(ctx, fired);

        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals(ctx.getString(R.string.Déclarer_vos_loyers), reminder.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the reminder opens MainActivity on the "quittance" screen.
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("quittance", open.getStringExtra("fragment"));
        // The rents of the lease were brought up to date on the way.
        assertTrue(db.getQuittanceDao().count() > 0);
    }

    @Test
    public void remindLaterReArmsTheAlarmADayLater() {
        // Seeds settings row 1, then posts notification 1 so that its removal can be observed.
        db.getSettingDao().save(new Countdown(1, 0, 1));
        notifications.notify(1, new Notification());

        new RemindReceiver().onReceive(ctx, new Intent().putExtra(AlarmReceiver.notificationIdKey, 1));

        assertNull(shadowOf(notifications).getNotification(1));
        // The new trigger time is measured from elapsed realtime. 86400000 ms is 24 hours, and one
        // minute of tolerance covers the time the test itself takes.
        long inADay = alarms.getNextScheduledAlarm().triggerAtTime - SystemClock.elapsedRealtime();
        assertEquals(86400000L, inADay, 60000L);
    }

    @Test
    public void aRebootReArmsTheRentCheckAndTheNews() {
        // Alarms do not survive a reboot, so BOOT_COMPLETED has to schedule both the rent check
        // and the news alarm again.
        new AlarmBootReceiver().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<String> targets = new ArrayList<>();
        // Collects each alarm's target receiver class, so the check does not depend on the order
        // in which the alarms were scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(targets.contains(AlarmReceiver.class.getName()));
        assertTrue(targets.contains(NewsReceiver.class.getName()));
    }
}
