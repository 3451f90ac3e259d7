package dradavel.quittanceautomatique;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Property;

/** Test data, waits and the teardown shared by the tests. */
public final class TestLeases {
    private TestLeases() {}

    /** A lease of the property "Studio" from start: rent 500, charges 50, due on the 1st. */
    static long addLease(Context ctx, DatabaseApp db, Calendar start) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("jour_loyer", "1").commit();
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
        Contract lease = new Contract();
        lease.setStatus("Studio");
        lease.setName("Martin");
        lease.setEmail("martin@example.org");
        lease.setLoyer("500");
        lease.setCharges("50");
        lease.setPeriode("0;1");
        lease.setStartDate(start);
        return db.getPropertyDao().insert(lease);
    }

    /**
     * Each test has its own data folder: the process-wide database, FileProvider's cached folders
     * and the view-model factory (which holds the test's application) go with it.
     */
    public static void close() throws Exception {
        Field field = DatabaseApp.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseApp db = (DatabaseApp) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Runs the main looper until the condition holds (the view models write on a background thread). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
