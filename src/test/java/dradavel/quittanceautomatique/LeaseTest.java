/*
 * Exercises the lease screens one at a time under Robolectric: EditLocationActivity to create and
 * edit, BienActivity for the create button, LocationActivity to close a lease and
 * IncreaseRentActivity to revise the rent. Each test builds the activity from an Intent that names
 * the property or the lease, then acts on its views and dialogs. It checks the Location and
 * Expense tables with raw SQL, the result intent or started intents, or the PDF written under the
 * cache directory. setUp and closeDatabase close the shared database around each test, so no rows
 * carry over between tests.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Property;

/** The lease jobs: create, close, revise the rent; the lease documents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseApp db;

    @Before
    public void setUp() throws Exception {
        TestLeases.close();
        db = DatabaseApp.getInstance(context);
        // As MainActivity does on every start.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Leases store "Studio" as their property id, so this row is saved before any lease.
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
    }

    /** DatabaseApp keeps one instance per process; each test starts from a closed one. */
    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /**
     * Stores a lease starting 1 January 2024 with deposit 1400 and period "0;1". The irlId
     * argument goes into setRenewalDate as it stands; the revision tests pass an index row id
     * there, the others 0.
     */
    private long storeLease(String tenant, String rent, long irlId) {
        Contract lease = new Contract(rent, "50", tenant, "martin@example.com", "Studio",
                java.util.Calendar.getInstance(), "0601020304", 1400f, "0;1");
        lease.setStartDate(20240101L);
        lease.setRenewalDate(irlId);
        return db.getPropertyDao().insert(lease);
    }

    /**
     * Sets the text directly, without key events; the id must belong to an EditText in this
     * activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pdfText(File file) throws Exception {
        try (PDDocument document = PDDocument.load(file)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    public void createLeaseStoresEachFieldInItsColumnAndReturnsItsId() {
        Activity activity = Robolectric.buildActivity(EditLocationActivity.class,
                new Intent(context, EditLocationActivity.class).putExtra("idBien", "Studio")).setup().get();
        type(activity, R.id.etName, "Jean Martin");
        type(activity, R.id.etEmail, "jean@example.com");
        type(activity, R.id.etPhone, "0601020304");
        type(activity, R.id.etLoyer, "700");
        type(activity, R.id.etCharges, "50");
        type(activity, R.id.etDateDebut, "01-09-2024");
        // Saving raises a dialog, and the row is checked only after its negative button has been
        // pressed.
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        // The column order of this SELECT fixes the indices read below, from 0 for id to 7 for
        // datedebut.
        try (Cursor c = db.query("SELECT id, locataireName, locataireEmail, phoneNumber, periodicite, caution, idbien, datedebut FROM Location", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Jean Martin", c.getString(1));
            assertEquals("jean@example.com", c.getString(2));
            assertEquals("0601020304", c.getString(3));
            // No period is typed, so "0;1" is expected as the stored default.
            assertEquals("0;1", c.getString(4));
            // The caution column is expected to equal the typed rent, 700, since no deposit is
            // typed.
            assertEquals(700f, c.getFloat(5), 0f);
            assertEquals("Studio", c.getString(6));
            // The date is typed as dd-MM-yyyy, so 01-09-2024 is stored as the number 20240901.
            assertEquals(20240901L, c.getLong(7));
            String id = String.valueOf(c.getLong(0));
            // The activity returns the new id as a string extra and finishes.
            assertEquals(id, shadowOf(activity).getResultIntent().getStringExtra("idLocation"));
            assertTrue(activity.isFinishing());

            // Opened again to edit, the form shows the lease as stored.
            Activity edit = Robolectric.buildActivity(EditLocationActivity.class,
                    new Intent(context, EditLocationActivity.class).putExtra("idLocation", id)).setup().get();
            // Reopening with idLocation instead of idBien loads the stored lease back into the
            // form.
            assertEquals("jean@example.com", ((EditText) edit.findViewById(R.id.etEmail)).getText().toString());
            assertEquals("Jean Martin", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        }
    }

    @Test
    public void editingALeaseKeepsItsCustomPeriodAndClearsAnUncheckedVat() {
        Contract lease = new Contract("700", "50", "Martin", "martin@example.com", "Studio",
                java.util.Calendar.getInstance(), "0601020304", 1400f, "0;12");
        lease.setTva(20f);
        // The lease starts with period "0;12" and a VAT rate of 20; the form is opened on its id,
        // the VAT box is cleared and the form is saved.
        long id = db.getPropertyDao().insert(lease);
        Activity activity = Robolectric.buildActivity(EditLocationActivity.class,
                new Intent(context, EditLocationActivity.class).putExtra("idLocation", String.valueOf(id))).setup().get();
        ((android.widget.CheckBox) activity.findViewById(R.id.cbTVA)).setChecked(false);
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);

        try (Cursor c = db.query("SELECT periodicite, tva FROM Location", null)) {
            c.moveToFirst();
            // The custom period must survive the round trip through the form unchanged, and an
            // unchecked VAT box must store 0.
            assertEquals("0;12", c.getString(0));
            assertEquals(0f, c.getFloat(1), 0f);
        }
    }

    @Test
    public void createLeaseOnAPropertyLetTodayAsksFirst() {
        // An open lease already on Studio makes the create button ask for confirmation first.
        storeLease("Martin", "700", 0L);
        BienActivity activity = Robolectric.buildActivity(BienActivity.class,
                new Intent(context, BienActivity.class).putExtra("idBien", "Studio")).setup().get();

        activity.findViewById(R.id.fabCreateLocation).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        // Confirming goes on to the lease form, and the next started activity is expected to be
        // EditLocationActivity.
        click(warning, DialogInterface.BUTTON_POSITIVE);
        assertEquals(EditLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createLeaseRefusesAMissingTenantName() {
        Activity activity = Robolectric.buildActivity(EditLocationActivity.class,
                new Intent(context, EditLocationActivity.class).putExtra("idBien", "Studio")).setup().get();
        type(activity, R.id.etLoyer, "700");
        type(activity, R.id.etCharges, "50");
        type(activity, R.id.etDateDebut, "01-09-2024");
        // No etName is typed, so saving must stop at the missing-information dialog and insert
        // nothing.
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);

        assertEquals(context.getString(R.string.Information_manquante), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(0, db.getPropertyDao().getAll().size());
    }

    @Test
    public void closingTheLeaseSavesItsEndAndTheRefundedDeposit() {
        long id = storeLease("Martin", "700", 0L);
        Activity activity = Robolectric.buildActivity(LocationActivity.class,
                new Intent(context, LocationActivity.class).putExtra("idLocation", String.valueOf(id))).setup().get();
        // Closing from the lease's own screen follows the same two steps as the card menu: pick
        // the end date, then confirm the deposit refund.
        activity.findViewById(R.id.btnCloseLocation).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June in DatePicker's zero-based months, so the end is stored as 20250630.
        picker.updateDate(2025, 5, 30);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(20250630L, db.getPropertyDao().getById(id).getEndDate());
        // The refunded 1400 deposit is expected as a 'caution' expense tied to Studio.
        try (Cursor c = db.query("SELECT value, bienId FROM Expense WHERE type = 'caution'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1400f, c.getFloat(0), 0f);
            assertEquals("Studio", c.getString(1));
        }
    }

    @Test
    public void rentRevisionAppliesTheIndexRatioAndWritesTheLetter() throws Exception {
        // Two index rows: T1 2024 at 125, whose id the lease keeps, and T1 2025 at 130.
        db.getIrlDao().insert(new Charge("T1 2024", 125f, 20240101L, 20240331L));
        long oldIrl = db.getIrlDao().getByDescription("T1 2024").getId();
        db.getIrlDao().insert(new Charge("T1 2025", 130f, 20250101L, 20250331L));
        long id = storeLease("Martin", "700", oldIrl);
        Activity activity = Robolectric.buildActivity(IncreaseRentActivity.class, new Intent(context, IncreaseRentActivity.class)
                .putExtra("idLocation", String.valueOf(id)).putExtra("idBien", "Studio")).setup().get();
        // bNext shows the revised rent in a dialog: 700 × 130 / 125 = 728.
        activity.findViewById(R.id.bNext).performClick();
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.tvResultat);
        assertEquals(dradavel.quittanceautomatique.helpers.FloatHelper.formatCurrencyAmount(728f, activity), result.getText().toString());

        // Confirming writes pdf/revision_loyer.pdf and starts a share chooser; the send intent
        // inside it is addressed to the tenant and carries the PDF as EXTRA_STREAM.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File letter = new File(context.getCacheDir(), "pdf/revision_loyer.pdf");
        assertTrue(pdfText(letter).contains("Martin"));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("martin@example.com", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rentRevisionOfALeaseWithoutIndexShowsNoResult() {
        db.getIrlDao().insert(new Charge("T1 2025", 130f, 20250101L, 20250331L));
        // Only the 2025 index exists, and the lease gets 0 as its index id.
        long id = storeLease("Martin", "700", 0L);
        Activity activity = Robolectric.buildActivity(IncreaseRentActivity.class, new Intent(context, IncreaseRentActivity.class)
                .putExtra("idLocation", String.valueOf(id)).putExtra("idBien", "Studio")).setup().get();
        activity.findViewById(R.id.bNext).performClick();
        // No dialog at all is expected, so no revised rent is shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
