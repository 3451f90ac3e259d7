/*
 * Drives the lease cards of a property screen through Robolectric. Each test stores leases on the
 * "Studio" property, opens BienActivity on it, and acts on one card through that card's options
 * popup menu. card finds a card by tenant name in the view tree. choose opens the card's menu and
 * fires an item straight into the menu's click listener, and click presses dialog buttons; both
 * then drain the main looper so posted work has run before the assertions. Results are read back
 * from the database with raw SQL and from PDFs written under the cache directory, whose text
 * PDFBox extracts.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Calendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Property;

/** The lease cards of a property (LocationAdapter): their menus, the contract and the certificates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaseCardTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseApp db;

    @Before
    public void setUp() throws Exception {
        // Runs before getInstance so that call builds a fresh instance instead of reusing one a
        // previous test left open.
        TestLeases.close();
        db = DatabaseApp.getInstance(context);
        // As MainActivity does on every start.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Every lease below names "Studio" as its property, and BienActivity is opened with idBien
        // "Studio", so this row must exist before any lease is stored.
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
    }

    /** DatabaseApp keeps one instance per process; each test starts from a closed one. */
    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /**
     * Stores a lease on "Studio" with rent "700", charges "50", deposit 1400 and period "0;1", and
     * returns the id the insert gives back. Dates are yyyyMMdd numbers, so 20240301 is 1 March
     * 2024; the open leases here pass 0 as end.
     */
    private long storeLease(String tenant, String email, long start, long end) {
        Contract lease = new Contract("700", "50", tenant, email, "Studio", Calendar.getInstance(), "0601020304", 1400f, "0;1");
        lease.setStartDate(start);
        lease.setEndDate(end);
        return db.getPropertyDao().insert(lease);
    }

    /**
     * Drains the looper after setup so the lease list is bound into the RecyclerView before any
     * card is searched.
     */
    private Activity openProperty() {
        Activity activity = Robolectric.buildActivity(BienActivity.class,
                new Intent(context, BienActivity.class).putExtra("idBien", "Studio")).setup().get();
        idle();
        return activity;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst needs no check; try-with-resources
     * closes the cursor.
     */
    private int documentCount() {
        try (Cursor c = db.query("SELECT COUNT(*) FROM Document", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Runs every task queued on the main looper, so work that a click posts is done before the
     * next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lease card (a RecyclerView row) that shows this tenant first. */
    private static View card(View view, String tenant) {
        // Depth-first search: a match is a tvLocataire TextView whose text begins with the tenant,
        // so longer names starting with it also match, and the first match in child order wins;
        // from there it climbs parents to the view directly under the RecyclerView, which is the
        // row.
        if (view instanceof TextView && view.getId() == R.id.tvLocataire && ((TextView) view).getText().toString().startsWith(tenant)) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), tenant);
                if (found != null) return found;
            }
        }
        // Null means no view under this branch matched.
        return null;
    }

    private static void choose(Activity activity, String tenant, int item) {
        card(activity.getWindow().getDecorView(), tenant).findViewById(R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // findItem looks the item up by id in the popup's menu, and the listener receives it as if
        // it had been tapped.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
    }

    /**
     * Presses the button, then drains the looper so the listener's effects are visible to the next
     * assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String pdfText(File file) throws Exception {
        try (PDDocument document = PDDocument.load(file)) {
            return new PDFTextStripper().getText(document);
        }
    }

    @Test
    public void cardClosesTheLeaseWithTheDepositAndDeletesALease() {
        long martin = storeLease("Martin", "martin@example.com", 20240101L, 0L);
        long durand = storeLease("Durand", "durand@example.com", 20240301L, 0L);
        Activity activity = openProperty();
        View card = card(activity.getWindow().getDecorView(), "Martin");
        // The card shows rent plus charges: 700 + 50 = 750.
        assertEquals(FloatHelper.formatCurrencyAmount(750f, activity),
                ((TextView) card.findViewById(R.id.tvRentValue)).getText().toString());

        choose(activity, "Martin", R.id.setEndDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2025, 5, 30) is 30 June 2025, which is stored as
        // 20250630.
        picker.updateDate(2025, 5, 30);
        click(picker, DialogInterface.BUTTON_POSITIVE);
        // Confirming the date leads to a question about returning the deposit; answering yes
        // records the end date and the refund.
        assertEquals(context.getString(R.string.Confirmez_vous_la_restitution_de_la_caution_au_locataire__),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(20250630L, db.getPropertyDao().getById(martin).getEndDate());
        // The refund is expected as a 'caution' expense on Studio for the full 1400 deposit.
        try (Cursor c = db.query("SELECT value FROM Expense WHERE type = 'caution' AND bienId = 'Studio'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1400f, c.getFloat(0), 0f);
        }

        // Deleting Durand's lease after its confirmation leaves only Martin's, so exactly one
        // lease remains.
        choose(activity, "Durand", R.id.deleteLocation);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(db.getPropertyDao().getById(durand));
        assertEquals(1, db.getPropertyDao().getAll().size());
    }

    @Test
    public void generatedContractHoldsTheLeaseValues() throws Exception {
        storeLease("Martin", "martin@example.com", 20240101L, 0L);
        // A second lease is stored so that the card search has to pick Martin's card among two.
        storeLease("Durand", "durand@example.com", 20240301L, 0L);
        Activity activity = openProperty();
        choose(activity, "Martin", R.id.generateLease);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clVide is chosen, then bGoTo3 generates the contract, which is read from pdf/temp.pdf in
        // the cache directory.
        dialog.findViewById(R.id.clVide).performClick();
        dialog.findViewById(R.id.bGoTo3).performClick();
        idle();

        File contract = new File(context.getCacheDir(), "pdf/temp.pdf");
        String text = pdfText(contract);
        assertTrue(text, text.contains("Martin"));
        assertTrue(text, text.contains("1 rue du Port"));
        assertTrue(text, text.contains(FloatHelper.formatCurrencyAmount(700f, activity)));
        // The "0;1" period given by storeLease is expected to appear in the contract as
        // "Mensuelle".
        assertTrue(text, text.contains("Mensuelle"));
        // The contract step can start several activities; this pops queued intents one at a time
        // until the one for DocumentEditActivity, whose extras carry the PDF path and the tenant.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (!next.getComponent().getClassName().endsWith("DocumentEditActivity")) next = shadowOf(activity).getNextStartedActivity();
        assertEquals(contract.getPath(), next.getStringExtra("bail"));
        assertEquals("Martin", next.getStringExtra("locataire"));

        // DocumentEditActivity keeps it as a document of the property.
        Activity editor = Robolectric.buildActivity(DocumentEditActivity.class, next).setup().get();
        shadowOf(editor).clickMenuItem(R.id.action_menu_done);
        idle();
        // The row is inserted on the view model's background thread.
        for (int i = 0; i < 100 && documentCount() == 0; i++) Thread.sleep(50);
        // The polling above waits at most 100 × 50 ms = 5 s. The description joins the Bail string
        // and the tenant name, and idBien ties the row to Studio.
        try (Cursor c = db.query("SELECT description, idBien FROM Document", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(context.getString(R.string.Bail) + " Martin", c.getString(0));
            assertEquals("Studio", c.getString(1));
        }
    }

    @Test
    public void contractHasTheGuarantorLineOnlyWithAGuarantor() throws Exception {
        storeLease("Martin", "martin@example.com", 20240101L, 0L);
        Activity activity = openProperty();
        // Runs the same dialog twice in one activity, first without and then with a guarantor;
        // each run rewrites temp.pdf, so each reading sees only that run's contract.
        for (boolean guarantor : new boolean[] {false, true}) {
            choose(activity, "Martin", R.id.generateLease);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(R.id.clVide).performClick();
            if (guarantor) {
                dialog.findViewById(R.id.cbClauseResolutoire).performClick();
                ((TextView) dialog.findViewById(R.id.etNomGarant)).setText("Paul Garant");
            }
            dialog.findViewById(R.id.bGoTo3).performClick();
            idle();
            String text = pdfText(new File(context.getCacheDir(), "pdf/temp.pdf"));
            // Both the guarantor heading and the name must appear only on the run with a
            // guarantor; the extracted text is the assertion message, so a failure prints the
            // whole contract.
            assertEquals(text, guarantor, text.contains("Le garant"));
            assertEquals(text, guarantor, text.contains("Paul Garant"));
        }
    }

    @Test
    public void hostingCertificateIsSharedOrPreviewed() throws Exception {
        storeLease("Martin", "martin@example.com", 20240101L, 0L);
        Activity activity = openProperty();
        // Without the visualisation preference the certificate is written to
        // pdf/attestation_hebergement.pdf and offered for sharing: the intent started for result
        // is a chooser that wraps the send intent in EXTRA_INTENT, addressed to the tenant's
        // email.
        choose(activity, "Martin", R.id.generateAttestationHerberg);
        File certificate = new File(context.getCacheDir(), "pdf/attestation_hebergement.pdf");
        assertTrue(pdfText(certificate).contains("Martin"));
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("martin@example.com", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // With visualisation set, the same menu item opens a preview, also started for result;
        // apply updates the in-memory preferences at once, before the next choose.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("visualisation", true).apply();
        choose(activity, "Martin", R.id.generateAttestationHerberg);
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(5, preview.getIntExtra("type", 0));
        // The preview intent is handed to PDFRenderActivity, which puts the rendered page into
        // ivPage.
        Activity render = Robolectric.buildActivity(PDFRenderActivity.class, preview).setup().get();
        Bitmap page = ((BitmapDrawable) ((ImageView) render.findViewById(R.id.ivPage)).getDrawable()).getBitmap();
        // Samples one pixel per 4×4 block, so a 600×800 page gives 150 × 200 = 30000 samples; any
        // non-white sample shows the page was drawn with content.
        int inked = 0;
        for (int y = 0; y < page.getHeight(); y += 4) {
            for (int x = 0; x < page.getWidth(); x += 4) {
                if (page.getPixel(x, y) != Color.WHITE) inked++;
            }
        }
        assertNotEquals(0, inked);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void endOfLeaseNoticeOfAnArchivedLease() throws Exception {
        // A subscriber: only test code writes this row.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Abonnement(type, endTimestampMS) VALUES ('premium', 0)");
        // Ended on 31 December 2023; under the fr-FR configuration the notice is expected to print
        // that end date as 31-12-2023.
        storeLease("Durand", "durand@example.com", 20230101L, 20231231L);
        Activity activity = openProperty();
        choose(activity, "Durand", R.id.attestationFinBail);
        String text = pdfText(new File(context.getCacheDir(), "pdf/attestation_fin_bail.pdf"));
        assertTrue(text, text.contains("Durand"));
        assertTrue(text, text.contains("31-12-2023"));
    }
}
