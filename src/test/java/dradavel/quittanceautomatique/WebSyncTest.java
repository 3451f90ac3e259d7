package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import dradavel.quittanceautomatique.auth.AuthenticationService;
import dradavel.quittanceautomatique.auth.SyncService;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/** Web sync against the backend stand-in: login, owners, properties, tenants, leases, incomes; the tenant link; the IRL index. */
@RunWith(RobolectricTestRunner.class)
public class WebSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseApp db;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        db = DatabaseApp.getInstance(app);
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        TestLeases.close();
    }

    /** Lets the HTTP replies and the Room executors run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets a pass's replies, and the requests they lead to, come back: until the app logs nothing more for a second. */
    private static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0, logged = -1; i < 300 && quiet < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ShadowLog.getLogs().size() == logged ? quiet + 1 : 0;
            logged = ShadowLog.getLogs().size();
        }
    }

    private long count(String sql) {
        try (Cursor c = db.query(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private void storeLease(String property, String tenant, String rent, int monthsAgo) {
        db.getLeaseDao().save(new Property(property, "1 rue du Port", 3L, 200L));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -monthsAgo);
        long id = db.getPropertyDao().insert(new Contract(rent, "50", tenant, tenant.toLowerCase(Locale.ROOT).replace(' ', '.') + "@example.com",
                property, start, "0601020304", 1400f, "0;1"));
        IncomeHelper.updateIncomes(app, db.getPropertyDao().getById(id), db.getQuittanceDao(), false);
    }

    /** An account made on the first screen, the owner screen's details, then the app's start, which gets the token. */
    private void login() throws InterruptedException {
        AccountCreationActivity creation = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        ((EditText) creation.findViewById(R.id.etLogin)).setText("jean.dupont@example.org");
        ((EditText) creation.findViewById(R.id.etPassword)).setText("secret1");
        creation.findViewById(R.id.validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("proprietaireName", "Jean Dupont")
                .putString("proprietaireEmail", "jean.dupont@example.org").putString("proprietaireAdresse", "2 rue Haute")
                .putString("proprietairePhone", "0102030405").commit();
        // No token yet: the start's login finds no account on the backend, creates it, and logs in again.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> AuthenticationService.getToken(app) != null);
    }

    private void synchronizeAll() {
        new SyncService(app).synchronizeAll(new OwnerViewModel(app), new TenantViewModel(app), new RentalViewModel(app), new LeaseViewModel(app));
    }

    @Test
    public void syncGivesEachRowItsWebIdAndSendsNothingUnchangedAgain() throws Exception {
        storeLease("Studio", "Jean Martin", "700", 2);
        storeLease("T2 Gare", "Anne Petit", "812.5", 1);
        long incomes = count("SELECT COUNT(*) FROM Income");
        assertTrue(incomes >= 4);
        login();

        // Each step needs the web ids of the one before (a lease its property's, an income its
        // lease's), and the steps run side by side: a pass is allowed every 20 seconds.
        for (int pass = 0; pass < 4; pass++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastSync", 0).commit();
            synchronizeAll();
            settle();
        }
        await(() -> count("SELECT COUNT(*) FROM Income WHERE incomeWebId = 0") == 0
                && count("SELECT COUNT(*) FROM Location WHERE locationWebId = 0 OR tenantWebId = 0") == 0);
        assertEquals(0, count("SELECT COUNT(*) FROM Bien WHERE bienWebId = 0"));
        assertNotEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getLong("proprietaireWebId", 0));
        assertEquals(2, count("SELECT COUNT(DISTINCT locationWebId) FROM Location"));
        assertEquals(incomes, count("SELECT COUNT(DISTINCT incomeWebId) FROM Income"));

        // Once all is on the server, a further pass updates nothing (the owner's signature aside).
        ShadowLog.clear();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastSync", 0).commit();
        synchronizeAll();
        settle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.matches("(Objet|Income) mis à jour.*|Objet créé.*"));
        }
    }

    @Test
    public void theTenantLinkNamesTheTenantsWebIdAndGrantToken() throws Exception {
        storeLease("Studio", "Jean Martin", "700", 1);
        login();
        // As the link dialog does: a sync first, then the tenant sent with a grant token.
        synchronizeAll();
        await(() -> db.getPropertyDao().getAll().get(0).getDeadline() != 0);
        Contract stored = db.getPropertyDao().getAll().get(0);
        TextView link = new TextView(app);
        new SyncService(app).updateTenant(new TenantViewModel(app), new RentalViewModel(app), stored, "tok3n", link);
        await(() -> link.getText().length() > 0);
        assertEquals("tok3n", db.getPropertyDao().getAll().get(0).getNote());
        assertEquals("https://tenants.service.example/receipts/" + stored.getDeadline() + "?grant_token=tok3n", link.getText().toString());
    }

    @Test
    public void theAccountScreenStoresTheServersIrlValuesInFrance() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            Robolectric.buildActivity(AccountCreationActivity.class).setup();
            await(() -> count("SELECT COUNT(*) FROM Irl") == 4);
            assertEquals(144.64f, db.getIrlDao().getByDescription("T4 2024").getRate(), 0.001f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
