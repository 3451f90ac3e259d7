/*
 * Plays two devices in one test. On the first, it creates an account, stores a subscription row
 * and turns automatic backup on, then saves two leases with their incomes, a document and a
 * signature file. Starting MainActivity must then set lastSave, which the settings show as the
 * restore summary. The database files, those files and the preferences are then deleted.
 * MainActivity hands on to the account screen, and signing in must bring back the same lease,
 * contract and income counts and both files. idle sleeps between looper runs because the backup
 * and restore do not finish within a single idle.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Property;

/** Backup and restore: the automatic backup of a subscriber, its date in the settings, then a restore on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /**
     * Ten rounds of 50 ms, about half a second in total, with the main looper idled after each.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The lease starts two months back, so updateIncomes has past due dates for which to create
     * incomes. The income count is read afterwards rather than assumed.
     */
    private void storeLease(DatabaseApp db, String property, String tenant, String rent) {
        db.getLeaseDao().save(new Property(property, "1 rue du Port", 3L, 200L));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -2);
        long id = db.getPropertyDao().insert(new Contract(rent, "50", tenant, "locataire@example.com", property, start, "0601020304", 1400f, "0;1"));
        // The contract is read back by its inserted id, so the helper works on the stored row.
        IncomeHelper.updateIncomes(app, db.getPropertyDao().getById(id), db.getQuittanceDao(), false);
    }

    private static long count(DatabaseApp db, String sql) {
        // COUNT(*) always returns one row, so the moveToFirst result is not checked.
        // try-with-resources closes the cursor.
        try (Cursor c = db.query(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void theSubscribersAutomaticBackupComesBackOnAFreshInstall() throws Exception {
        // A first device: an account, a subscriber (set by test code alone) with automatic backup on.
        AccountCreationActivity creation = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        ((EditText) creation.findViewById(R.id.etLogin)).setText("jean.dupont@example.org");
        ((EditText) creation.findViewById(R.id.etPassword)).setText("secret1");
        creation.findViewById(R.id.validate).performClick();
        idle();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("proprietaireName", "Jean Dupont")
                .putBoolean("sauvegrade_auto", true).commit();
        DatabaseApp db = DatabaseApp.getInstance(app);
        // The subscription row is written with plain SQL, without any screen.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Abonnement(type, endTimestampMS) VALUES ('premium', 0)");
        storeLease(db, "Studio", "Jean Martin", "700");
        storeLease(db, "T2 Gare", "Anne Petit", "812.5");
        // Stored so the restore can be compared with the exact number of incomes that existed
        // before the backup.
        long incomes = count(db, "SELECT COUNT(*) FROM Income");
        File document = new File(app.getFilesDir(), "documents/bail_studio.pdf");
        document.getParentFile().mkdirs();
        // The document's four bytes and the signature's three bytes let the restore be checked by
        // content and by length.
        Files.write(document.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        File signature = FileHelper.signatureFile(app, 200);
        signature.getParentFile().mkdirs();
        Files.write(signature.toPath(), new byte[]{1, 2, 3});

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        String lastSave = PreferenceManager.getDefaultSharedPreferences(app).getString("lastSave", null);
        assertNotNull(lastSave);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        assertEquals("Dernière sauvegarde : " + lastSave, ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("accountRestore").getSummary().toString());

        // A fresh install on another device: no database, files or settings; the account stays.
        TestLeases.close();
        for (String name : new String[]{"Database.db", "Database.db-shm", "Database.db-wal"}) {
            app.getDatabasePath(name).delete();
        }
        document.delete();
        signature.delete();
        // Clearing the preferences also removes lastSave, the owner name and the backup switch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Drops the intents left by the first device, so the next read is the one from
        // MainActivity.
        shadowOf(app).clearNextStartedActivities();

        // With the settings cleared, MainActivity finishes at once. The intent it started is used
        // to build the account screen.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        AccountCreationActivity account = Robolectric.buildActivity(AccountCreationActivity.class, next).setup().get();
        account.findViewById(R.id.tvConnectAccount).performClick();
        ((EditText) account.findViewById(R.id.etLogin)).setText("jean.dupont@example.org");
        ((EditText) account.findViewById(R.id.etPassword)).setText("secret1");
        account.findViewById(R.id.validate).performClick();
        idle();
        assertEquals(StarterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // getInstance is called again after the close, so the checks read the restored database
        // file.
        db = DatabaseApp.getInstance(app);
        assertEquals(2, db.getLeaseDao().getAllLeases().size());
        assertEquals(2, db.getPropertyDao().getAll().size());
        assertEquals(incomes, count(db, "SELECT COUNT(*) FROM Income"));
        assertTrue(document.exists());
        assertEquals(3, signature.length());
        // After the restore, StarterActivity is the only activity started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
