/*
 * Robolectric tests of the rents-to-collect list and of the receipts, notices and letters sent
 * from it. Before each test, TestLeases.addLease creates a lease that started three months ago.
 * openList opens MainActivity on the "quittance" fragment and waits for rows to appear, and the
 * row actions are reached through row, which forces a layout, and through option, which fires the
 * row's popup menu. sentPdf pulls the attachment of the e-mail the activity started and extracts
 * its text. Income rows are read back through the DAO or with raw SQL.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.adapter.RentAdapter2;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Receipt2;

/** The list of rents to collect (IncomesFragment, RentAdapter2) and its row actions. */
@RunWith(RobolectricTestRunner.class)
public class IncomesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private DatabaseApp db;
    /**
     * Id of the lease created before each test; the income rows' locationId refers to it.
     */
    private long leaseId;
    /**
     * Start of the lease, three months before now. Due dates are derived from it in the tests.
     */
    private Calendar start;
    /**
     * Set by openList and read by sentPdf, which looks for the e-mail started by this activity.
     */
    private MainActivity activity;

    @Before
    public void lease() {
        db = DatabaseApp.getInstance(ctx);
        start = Calendar.getInstance();
        start.add(Calendar.MONTH, -3);
        leaseId = TestLeases.addLease(ctx, db, start);
    }

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /** MainActivity opened on the rents to collect, as the reminder's "Ouvrir" does. */
    private RecyclerView openList() {
        // The owner name preference is written before MainActivity is built.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("proprietaireName", "Durand").commit();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("fragment", "quittance")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvIncomesLis);
        // The rents are loaded asynchronously, so the list is polled until it has rows.
        TestLeases.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void openingTheListCreatesTheLeaseRentsSortedByDueDate() {
        RecyclerView list = openList();

        // One rent a month, on the 1st, from the lease's first month up to the first one due after today.
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        Calendar due = (Calendar) start.clone();
        RentAdapter2 adapter = rents(list);
        // Five rents: the start month, the two after it, the current month, and the next month,
        // which is the first one due after today.
        assertEquals(5, adapter.getItemCount());
        for (int i = 0; i < 5; i++) {
            Receipt2 rent = adapter.getItem(i);
            // getPaymentDate holds the due day in yyyyMMdd form: the month's yyyyMM followed by
            // "01".
            assertEquals(Long.parseLong(month.format(due.getTime()) + "01"), (long) rent.getPaymentDate());
            due.add(Calendar.MONTH, 1);
        }
        // The first month is prorated from the lease's start; the next ones are whole.
        assertTrue(adapter.getItem(0).getRent() < 500f);
        assertEquals(500f, adapter.getItem(1).getRent(), 0f);
        // 500 of rent and 50 of charges make the 550 that the receipts below contain.
        assertEquals(50f, adapter.getItem(1).getCharges(), 0f);
    }

    @Test
    public void aFirstMonthAcrossTheSpringClockChangeIsProratedOnWholeDays() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is changed for this test only and restored in the finally block, so
        // later tests run in their usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // 10 to 31 March 2025 (the clocks went forward on the 30th): 22 days of 31.
            long id = TestLeases.addLease(ctx, db, new GregorianCalendar(2025, Calendar.MARCH, 10));
            IncomeHelper.updateIncomes(ctx, db.getPropertyDao().getById(id), db.getQuittanceDao(), false);
            try (Cursor c = db.query("SELECT loyer FROM Income WHERE locationId = ? ORDER BY dateDue LIMIT 1", new Object[] {id})) {
                assertTrue(c.moveToFirst());
                // 500 × 22 / 31 = 354.838…, which rounds to 354.84.
                assertEquals(354.84f, c.getFloat(0), 0.001f);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void withNoLeaseTheListShowsItsEmptyState() {
        // With the only lease deleted, the list has nothing to show and the error text becomes
        // visible.
        db.getPropertyDao().deleteById(leaseId);
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("proprietaireName", "Durand").commit();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("fragment", "quittance")).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvError).getVisibility());
    }

    private static View row(RecyclerView list, int position, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 1080 × 5000 makes the RecyclerView bind its holders. Without
        // a layout pass, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Picks an entry of the row's options menu. */
    private static void option(RecyclerView list, int position, int itemId) {
        row(list, position, R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the chosen item, then idles so that whatever it
        // posts runs.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog validationDialog(RecyclerView list, int position) {
        // The validation dialog is reached through the row menu's validationPaiement item.
        option(list, position, R.id.validationPaiement);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of the PDF attached to the e-mail to the tenant that the activity started. */
    private String sentPdf(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The app does not send directly. It starts a chooser wrapping an ACTION_SEND intent to
        // the lease's e-mail.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertArrayEquals(new String[] {"martin@example.org"}, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attached = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF is shared through the app's FileProvider authority and read back through the
        // content resolver.
        assertEquals("dradavel.quittanceautomatique.myfileprovider", attached.getAuthority());
        try (PDDocument pdf = PDDocument.load(ctx.getContentResolver().openInputStream(attached))) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    @Test
    public void validatingARentSendsItsReceiptToTheTenantByEmail() throws Exception {
        // Set before the list opens; with it on, the validated row ends up with 2 pages, as
        // checked at the end.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("quittanceDetail", true).commit();
        RecyclerView list = openList();
        // Row 1 is the first whole month, so its totals are 500 + 50.
        Receipt2 rent = rents(list).getItem(1);

        AlertDialog dialog = validationDialog(list, 1);
        // The dialog's own buttons are readable on its white background.
        assertNotEquals(Color.WHITE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        ((EditText) dialog.findViewById(R.id.etCommentaires)).setText("Virement");
        ((Spinner) dialog.findViewById(R.id.spModePaiement)).setSelection(2);
        // Accepting the validation opens a second dialog, whose positive button leads to sending
        // the receipt.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String receipt = sentPdf(activity);
        assertTrue(receipt.contains("Martin"));
        assertTrue(receipt.contains(rent.formatPeriodStart(ctx)));
        assertTrue(receipt.contains("550"));
        // The validation date is today's yyyyMMdd and is written asynchronously, hence the wait
        // before reading the comment and pages.
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        TestLeases.waitFor(() -> db.getQuittanceDao().getById(rent.getIncomeId()).getDateValidated() == today);
        assertEquals("Virement", db.getQuittanceDao().getById(rent.getIncomeId()).getComment());
        assertEquals(2, db.getQuittanceDao().getById(rent.getIncomeId()).getPages());
    }

    @Test
    public void aReceiptPartlyPaidByAnAllowanceCountsTheMonthsBillOnce() throws Exception {
        // Raw SQL gives the lease a 200 allowance from the named body, paid toward each month.
        db.getOpenHelper().getWritableDatabase().execSQL("UPDATE Location SET organismeName = 'CAF', organismeValue = 200 WHERE id = ?", new Object[] {leaseId});
        Calendar due = (Calendar) start.clone();
        // The bill is dated in the second month and tagged with that month's yyyyMM, so it belongs
        // to row 1's receipt.
        due.add(Calendar.MONTH, 1);
        long month = Long.parseLong(new SimpleDateFormat("yyyyMM").format(due.getTime()));
        db.getReceiptDao().insert(new Billing("Studio", "Eau", due, "charges", 30f, "Locataire", month));
        RecyclerView list = openList();

        validationDialog(list, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Rent 500 + charges 50 (the 30 bill is part of them) - 200 paid by the CAF.
        String receipt = sentPdf(activity);
        assertTrue(receipt, receipt.contains("350"));
        // 380 would be 350 + 30, the bill counted a second time on top of the charges.
        assertFalse(receipt, receipt.contains("380"));
    }

    @Test
    public void aPartialPaymentLeavesTheRestDue() {
        RecyclerView list = openList();
        long incomeId = rents(list).getItem(1).getIncomeId();

        AlertDialog dialog = validationDialog(list, 1);
        Button partial = dialog.findViewById(R.id.bPartiel);
        // The partial toggle reveals the amount field that the next steps fill in.
        partial.performClick();
        // The tapped toggle shows the code's primary fill, with no tint of the theme's over it.
        assertEquals(ctx.getColor(R.color.colorPrimary), ((ColorDrawable) partial.getBackground()).getColor());
        assertNull(partial.getBackgroundTintList());
        ((EditText) dialog.findViewById(R.id.dateLoyerValue)).setText("300");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestLeases.waitFor(() -> db.getQuittanceDao().getById(incomeId).getTax() == 250f);
        // A partial payment leaves the validation date at 0, so the rent stays in the list.
        assertEquals(Long.valueOf(0L), db.getQuittanceDao().getById(incomeId).getDateValidated());
        // The row shows what is left to pay once the list reloads.
        TestLeases.waitFor(() -> row(list, 1, R.id.tvRestantdu).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPartialPaymentCountsTheExtrasBilledWithTheRent() {
        Calendar month = (Calendar) start.clone();
        month.add(Calendar.MONTH, 1);
        long period = Long.parseLong(new SimpleDateFormat("yyyyMM").format(month.getTime()));
        // A 30 "menage" extra billed in row 1's month, with the payer "Locataire".
        db.getReceiptDao().insert(new dradavel.quittanceautomatique.model.Billing("Studio", "Ménage", month, "menage", 30f, "Locataire", period));
        RecyclerView list = openList();
        long incomeId = rents(list).getItem(1).getIncomeId();

        AlertDialog dialog = validationDialog(list, 1);
        ((Button) dialog.findViewById(R.id.bPartiel)).performClick();
        ((EditText) dialog.findViewById(R.id.dateLoyerValue)).setText("300");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestLeases.waitFor(() -> db.getQuittanceDao().getById(incomeId).getTax() != 0f);
        // 550 + 30 - 300 = 280 left to pay.
        assertEquals(280f, db.getQuittanceDao().getById(incomeId).getTax(), 0f);
    }

    @Test
    public void deletingARentAsksFirst() {
        RecyclerView list = openList();
        long incomeId = rents(list).getItem(0).getIncomeId();

        // The row's delete icon asks for confirmation; the positive button then removes the rent.
        row(list, 0, R.id.ivDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Five rows minus the deleted one.
        TestLeases.waitFor(() -> rents(list).getItemCount() == 4);
        assertNull(db.getQuittanceDao().getById(incomeId));
    }

    @Test
    public void swipingARentAwayAsksFirst() throws Exception {
        RecyclerView list = openList();
        long incomeId = rents(list).getItem(0).getIncomeId();
        // Lays the list out so that the holder at position 0 exists for the swipe.
        row(list, 0, R.id.tvTitle);
        // The list's ItemTouchHelper gets the swipe (a gesture Robolectric does not play).
        Field swipe = ItemTouchHelper.class.getDeclaredField("mCallback");
        swipe.setAccessible(true);
        ((ItemTouchHelper.Callback) swipe.get(list.getItemDecorationAt(0))).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestLeases.waitFor(() -> rents(list).getItemCount() == 4);
        assertNull(db.getQuittanceDao().getById(incomeId));
    }

    @Test
    public void incomeActivityAddsAnIncomeOfAnotherType() {
        // Opened with only idBien, so the form creates a new income for that property's lease.
        IncomeActivity activity = Robolectric.buildActivity(IncomeActivity.class,
                new Intent(ctx, IncomeActivity.class).putExtra("idBien", "Studio")).setup().get();
        ((Spinner) activity.findViewById(R.id.spType)).setSelection(0);
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Remboursement");
        ((EditText) activity.findViewById(R.id.etValue)).setText("120");
        activity.findViewById(R.id.bDateDue).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.JANUARY, 10);
        // The picked day, 10 January 2026, is stored below as 20260110 in both dateDue and
        // dateValidated.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.action_menu_done);

        // Type index 0 is stored as 'autres'. locationId links the new row to the Studio lease.
        try (Cursor c = db.query("SELECT description, loyer, dateDue, dateValidated, locationId FROM Income WHERE type = 'autres'", null)) {
            assertTrue(c.moveToNext());
            assertEquals("Remboursement", c.getString(0));
            assertEquals(120f, c.getFloat(1), 0f);
            assertEquals(20260110L, c.getLong(2));
            assertEquals(20260110L, c.getLong(3));
            assertEquals(leaseId, c.getLong(4));
        }
        assertTrue(activity.isFinishing());
        assertEquals("Studio", shadowOf(activity).getResultIntent().getStringExtra("idBien"));
    }

    @Test
    public void editingARentAsPaidInIncomeActivitySendsItsReceipt() throws Exception {
        long incomeId = rents(openList()).getItem(1).getIncomeId();
        // With idIncome, the form edits that existing rent rather than creating one.
        IncomeActivity edit = Robolectric.buildActivity(IncomeActivity.class,
                new Intent(ctx, IncomeActivity.class).putExtra("idIncome", String.valueOf(incomeId))).setup().get();
        ((CheckBox) edit.findViewById(R.id.cbPaiement)).setChecked(true);
        ((Button) edit.findViewById(R.id.bDateDue)).setText("10-01-2026");

        // Saving a rent marked as paid asks first; the confirmation leads to the receipt being
        // sent.
        shadowOf(edit).clickMenuItem(R.id.action_menu_done);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Long.valueOf(20260110L), db.getQuittanceDao().getById(incomeId).getDateValidated());
        assertTrue(sentPdf(edit).contains("10-01-2026"));
    }

    @Test
    public void thePropertysPaidRentsAreListedAndTheirReceiptResent() throws Exception {
        IncomeHelper.updateIncomes(ctx, db.getPropertyDao().getById(leaseId), db.getQuittanceDao(), true);
        LocationImcomesActivity paid = Robolectric.buildActivity(LocationImcomesActivity.class,
                new Intent(ctx, LocationImcomesActivity.class).putExtra("idBien", "Studio")).setup().get();
        // This screen lists the lease's paid rents, not the ones to collect.
        RecyclerView list = paid.findViewById(R.id.rvIncomesLis);
        // The rents due up to today were validated on creation; the next one is still to collect.
        TestLeases.waitFor(() -> rents(list).getItemCount() == 4);

        // In this list the same ivDelete view, once confirmed, resends the row's receipt instead
        // of deleting it.
        row(list, 0, R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sentPdf(paid).contains("Martin"));
    }

    @Test
    public void withVisualisationSetAResentReceiptOpensInThePreview() {
        // With "visualisation" on, a resent receipt starts PDFRenderActivity instead of an e-mail
        // chooser.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("visualisation", true).commit();
        IncomeHelper.updateIncomes(ctx, db.getPropertyDao().getById(leaseId), db.getQuittanceDao(), true);
        LocationImcomesActivity paid = Robolectric.buildActivity(LocationImcomesActivity.class,
                new Intent(ctx, LocationImcomesActivity.class).putExtra("idBien", "Studio")).setup().get();
        RecyclerView list = paid.findViewById(R.id.rvIncomesLis);
        TestLeases.waitFor(() -> rents(list).getItemCount() == 4);

        row(list, 0, R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent preview = shadowOf(paid).getNextStartedActivity();
        assertEquals(PDFRenderActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is given the row's income id and "location" as its origin.
        assertEquals((long) rents(list).getItem(0).getIncomeId(), preview.getLongExtra("idIncome", 0L));
        assertEquals("location", preview.getStringExtra("from"));
        // The preview opens the receipt just generated.
        assertFalse(Robolectric.buildActivity(PDFRenderActivity.class, preview).setup().get().isFinishing());
    }

    @Test
    public void aDueNoticeIsSentForAnUnpaidRent() throws Exception {
        RecyclerView list = openList();
        // The row menu's avisEcheance item sends a due notice for row 1, carrying the 550 total.
        option(list, 1, R.id.avisEcheance);
        String notice = sentPdf(activity);
        assertTrue(notice.contains("Martin"));
        assertTrue(notice.contains("550"));
    }

    @Test
    public void aRegularisationRowSendsItsLetterAndIsValidated() throws Exception {
        Calendar today = Calendar.getInstance();
        // A regularisation income dated today with 100 and 120 as its two amounts, in the argument
        // order paidRent also uses for rent and charges.
        db.getQuittanceDao().insertEntry(new Invoice(leaseId, "Regularisation de charges 2025", today, "regularisation", 100f, 120f, today, today));
        RecyclerView list = openList();
        int position = 0;
        while (!rents(list).getItem(position).getNote().startsWith("Regularisation")) position++;

        option(list, position, R.id.avisRegularisation);
        String letter = sentPdf(activity);
        assertTrue(letter.contains("1 rue du Port"));
        // The letter carries the balance between the two amounts: 100 - 120 = -20.00.
        assertTrue(letter.contains("-20.00"));

        // Its validation form is the reduced one: the balance is recorded as charges, with no rent.
        long incomeId = rents(list).getItem(position).getIncomeId();
        AlertDialog dialog = validationDialog(list, position);
        assertEquals(View.GONE, dialog.findViewById(R.id.switcher).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Validation completes asynchronously, so the row is polled until its validation date is
        // set.
        TestLeases.waitFor(() -> db.getQuittanceDao().getById(incomeId).getDateValidated() != 0);
        assertEquals(0f, db.getQuittanceDao().getById(incomeId).getSubtotal(), 0f);
        // The -20 balance is stored as charges, with the rent subtotal at 0.
        assertEquals(-20f, db.getQuittanceDao().getById(incomeId).getCharges(), 0f);
    }

    private static RentAdapter2 rents(RecyclerView list) {
        return (RentAdapter2) list.getAdapter();
    }
}
