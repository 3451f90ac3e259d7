/*
 * Robolectric tests that drive the expense, recurring-expense, property-tab,
 * charges-reconciliation and ledger screens against the app database, then check the stored rows
 * and the texts shown. Each test writes its fixtures through the DAOs, or through the forms
 * themselves, using propertyWithLease, paidRent and expense. It then builds the screen and reads
 * back either the views or the raw tables. The TestLeases.close call runs around every test,
 * before the database instance is fetched and after the test ends. Anything the screens do off the
 * main thread is awaited through waitFor, which keeps idling the main looper until its condition
 * holds.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.adapter.IncomeAdapter2;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.ReceiptGenerator;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Lease2;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;

/** Expenses, recurring expenses, the property tab's totals, the charges reconciliation and the ledger. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {
    /**
     * The Robolectric application, used to build intents, to reach the default preferences and to
     * find the cache directory where the reconciliation letter is written.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Fetched in openDatabase after TestLeases.close. Every fixture and every assertion in this
     * class goes through this instance.
     */
    private DatabaseApp db;

    @Before
    public void openDatabase() throws Exception {
        // MainActivity, the app's start, publishes the preferences that the screens read.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs before getInstance, so db is the instance that getInstance returns once this close
        // has happened.
        TestLeases.close();
        db = DatabaseApp.getInstance(context);
    }

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    @Test
    public void anExpenseIsAddedAndEditedFromThePropertyAndAddedFromAGroup() {
        // Type index 2 is the one stored with the note "travaux", as the assertions below show.
        // The fixed "15-03-2024" date comes from saveExpense.
        Activity add = saveExpense(new Intent(context, ExpenseActivity.class).putExtra("idBien", "Studio"), "Plombier", "120", 2);
        // Id 1 is the first row inserted in this test, so the lookup depends on the table starting
        // empty.
        Billing saved = db.getReceiptDao().findById(1L);
        assertEquals("Studio", saved.getTitle());
        assertEquals("Plombier", saved.getCode());
        assertEquals(120f, saved.getAmount(), 0f);
        // The form's dd-MM-yyyy text becomes a yyyyMMdd long: "15-03-2024" is stored as 20240315.
        assertEquals(Long.valueOf(20240315L), saved.getStartDay());
        assertEquals("travaux", saved.getNote());
        // The form returns RESULT_OK and hands back the idBien it was opened with, so the caller
        // can tell which property to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Studio", shadowOf(add).getResultIntent().getStringExtra("idBien"));

        // Edit: the form opens filled in, and saving rewrites the same row as a recoverable charge.
        Intent edit = new Intent(context, ExpenseActivity.class).putExtra("idBien", "Studio").putExtra("idIncome", "1");
        // With "idIncome" set to "1", the form loads row 1 rather than starting blank.
        Activity editor = Robolectric.buildActivity(ExpenseActivity.class, edit).setup().get();
        assertEquals("Plombier", ((EditText) editor.findViewById(R.id.etDescription)).getText().toString());
        ((EditText) editor.findViewById(R.id.etValue)).setText("150");
        ((Spinner) editor.findViewById(R.id.spType)).setSelection(0);
        ((Spinner) editor.findViewById(R.id.spSubType)).setSelection(2);
        // In edit mode, done rewrites row 1. The later findById(1L) sees the new amount and
        // labels.
        shadowOf(editor).clickMenuItem(R.id.action_menu_done);
        saved = db.getReceiptDao().findById(1L);
        assertEquals(150f, saved.getAmount(), 0f);
        // Type 0 with sub-type 2 produces this label and the "Locataire" payer stored in currency.
        assertEquals("Syndic: Arrêté - Charges récupérables", saved.getLabel());
        assertEquals("Locataire", saved.getCurrency());

        // For a group, the "GROUP:3" key is stored unchanged as the title. The null at id 3 shows
        // that the group's save writes a single row, not one per member property.
        saveExpense(new Intent(context, ExpenseActivity.class).putExtra("idBien", "GROUP:3"), "Syndic", "80", 0);
        assertEquals("GROUP:3", db.getReceiptDao().findById(2L).getTitle());
        assertNull(db.getReceiptDao().findById(3L));
    }

    @Test
    public void aRecurringExpenseStartedInThePastCreatesOneExpensePerMonthEachInItsOwnMonth() {
        // The start is moved back three months and to the 1st, so with day 1 and a monthly repeat
        // the due dates are the start month and the three after it: four rows.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -3);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Activity activity = Robolectric.buildActivity(RecurrentExpenseActivity.class,
                new Intent(context, RecurrentExpenseActivity.class).putExtra("idBien", "Studio")).setup().get();
        ((EditText) activity.findViewById(R.id.etDescription)).setText("Assurance");
        ((EditText) activity.findViewById(R.id.etValue)).setText("30");
        ((EditText) activity.findViewById(R.id.etJour)).setText("1");
        ((EditText) activity.findViewById(R.id.etRepeter)).setText("1");
        ((EditText) activity.findViewById(R.id.etDateStart)).setText(new SimpleDateFormat("dd-MM-yyyy").format(start.getTime()));
        // The first sub-type charges the owner; the tenant's share goes onto the next receipt.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) activity.findViewById(R.id.spinnerImputability)).setSelection(0);
        ((CheckBox) activity.findViewById(R.id.cbAddToQuittance)).setChecked(true);
        // Done does not save straight away. It opens a confirmation dialog, which the next line
        // accepts.
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted after confirmation finish before the tables are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The recurring definition is stored as a Lease2 row whose code holds the description.
        assertEquals("Assurance", db.getRecurrentExpenseDao().getAllRecurrentExpenses().get(0).getCode());
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        // Reads the raw Expense table: dateValidated is a yyyyMMdd day, and addToQuittance is the
        // yyyyMM month of the receipt the expense goes on.
        try (Cursor c = db.query("SELECT dateValidated, addToQuittance, bienId, value FROM Expense ORDER BY dateValidated", null)) {
            // Start month, the two after it, and this month: each on the 1st, each added to the next month's receipt.
            assertEquals(4, c.getCount());
            while (c.moveToNext()) {
                // For a start month M, the first row is dated M's 1st, that is the yyyyMM of M
                // followed by "01".
                assertEquals(Long.parseLong(month.format(start.getTime()) + "01"), c.getLong(0));
                start.add(Calendar.MONTH, 1);
                // start has just moved on one month, so each row's addToQuittance must equal the
                // month after its own date.
                assertEquals(Long.parseLong(month.format(start.getTime())), c.getLong(1));
                assertEquals("Studio", c.getString(2));
                assertEquals(30f, c.getFloat(3), 0f);
            }
        }
        // The activity closes itself once the expenses are created.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingThePropertyCreatesTheRecurringExpensesThatFellDueOnTheirDay() {
        // The property row is saved first, because BienActivity is opened by the same "Studio"
        // idBien.
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -3);
        // The start is the 15th, after the due day of the 1st, yet the first expense is still
        // dated the 1st of the start month, as the loop below checks.
        start.set(Calendar.DAY_OF_MONTH, 15);
        // Due on the 1st, monthly, none created yet: the start month, the two after it and this month.
        db.getRecurrentExpenseDao().insert(new Lease2("Studio", "Assurance", "autre", 30f, "Propriétaire", 1, 1,
                new SimpleDateFormat("dd-MM-yyyy").format(start.getTime()), 0));
        // The property screen's task runs on the calling thread, so it is over once the screen is set up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same intent serves both openings, so the second one sees the rows the first one
        // created.
        Intent intent = new Intent(context, BienActivity.class).putExtra("idBien", "Studio");
        // A second opening continues after the latest expense and finds nothing more due.
        for (int opening = 0; opening < 2; opening++) Robolectric.buildActivity(BienActivity.class, intent).setup();
        // Drains any results the task posted back to the main looper before counting.
        shadowOf(Looper.getMainLooper()).idle();

        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        try (Cursor c = db.query("SELECT dateValidated FROM Expense ORDER BY dateValidated", null)) {
            // Four rows after two openings: had the second opening started again from the
            // definition's start, there would be eight.
            assertEquals(4, c.getCount());
            while (c.moveToNext()) {
                assertEquals(Long.parseLong(month.format(start.getTime()) + "01"), c.getLong(0));
                start.add(Calendar.MONTH, 1);
            }
        }
    }

    @Test
    public void thePropertyTabShowsTheYearToDateTotals() {
        // The lease starts well before the current year, so the year's rent counts toward the
        // property's income.
        long leaseId = propertyWithLease(20200101L, 0L);
        // January 1st of the current year in yyyyMMdd form: year Y gives Y*10000 + 101, that is
        // Y0101.
        long yearStart = Calendar.getInstance().get(Calendar.YEAR) * 10000L + 101;
        // A paid rent of 500 plus 40 charges gives the 540 shown as incomes.
        paidRent(leaseId, yearStart, 500f, 40f);
        expense("Studio", yearStart, 100f, "travaux");
        expense("Studio", yearStart, 200f, "impôts");
        expense("Studio", yearStart, 300f, "charges");
        // This expense belongs to "Loft", so the Studio tab leaves it out: its expenses are 100 +
        // 200 + 300 = 600, without the 1000.
        expense("Loft", yearStart, 1000f, "travaux");
        // Only a Lease2 row is written here and no Expense row is made from it, so it appears in
        // the list below but adds nothing to the totals.
        Lease2 recurring = new Lease2("Studio", "Assurance", "autre", 30f, "Propriétaire", 5, 1, "01-01-2020", 0);
        recurring.setEndDate(20200301L);
        db.getRecurrentExpenseDao().insert(recurring);

        // A bare FragmentActivity hosts the fragment; the idBien extra is placed on the host's
        // intent for the fragment to read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("idBien", "Studio")).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before the next idle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BienRecurrentExpenseFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("$540", ((TextView) host.findViewById(R.id.tvIncomes)).getText().toString());
        assertEquals("- $600", ((TextView) host.findViewById(R.id.tvOverviewExpenses)).getText().toString());
        // The net is incomes minus expenses: 540 - 600 = -60, shown with the sign after the
        // currency symbol.
        assertEquals("$-60", ((TextView) host.findViewById(R.id.tvOverviewNET)).getText().toString());
        RecyclerView list = host.findViewById(R.id.rvExpLis);
        // The list fills through LiveData answered off the main thread, so its single row has to
        // be awaited before its text is read.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tvDescription) != null);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString().startsWith("Assurance"));
    }

    @Test
    public void theChargesReconciliationStoresItsIncomeAndReturnsToTheLease() throws Exception {
        // Last year is the year the reconciliation screen works on here, as the tvTaxe value below
        // shows.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // The lease runs from before the year to after it: the tenant owes the whole year's share.
        long leaseId = propertyWithLease((year - 1) * 10000L + 601, (year + 1) * 10000L + 531);
        // Three rents, dated the 5th of January, February and March, each carrying 50 of charges,
        // make 150 of provisions.
        for (int month = 1; month <= 3; month++) paidRent(leaseId, year * 10000L + month * 100 + 5, 500f, 50f);
        // An "impôts" expense, which tvTaxe shows. The "travaux" expense on the next line is left
        // out of the charges: 728 is 700 + 28, not 1728.
        expense("Studio", year * 10000L + 1015, 700f, "impôts");
        expense("Studio", year * 10000L + 1020, 1000f, "travaux");

        Intent intent = new Intent(context, RegularisationActivity.class)
                .putExtra("locationId", String.valueOf(leaseId)).putExtra("bienId", "Studio");
        RegularisationActivity activity = Robolectric.buildActivity(RegularisationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // tvTaxe already holds the year's "impôts" total before the reconciliation is launched.
        assertEquals("$700.00", text(activity, R.id.tvTaxe));
        ((TextView) activity.findViewById(R.id.tvApurement)).setText("28");
        // Launching computes the tenant's share, the provisions and the balance shown in the three
        // fields below.
        activity.findViewById(R.id.bLaunchRegul).performClick();
        // Share 728 of 728, provisions 3 x 50 = 150, balance 150 - 728.
        assertEquals("$728.00", text(activity, R.id.tvChargesRatio));
        assertEquals("$150.00", text(activity, R.id.tvProvisionsCharges));
        // Provisions minus share: 150 - 728 = -578.
        assertEquals("$-578.00", text(activity, R.id.tvTotalCalcul));

        // Sending stores an income row and starts an e-mail chooser carrying the letter.
        activity.findViewById(R.id.bSendRegul).performClick();
        // Id 4 follows the three rent rows inserted by paidRent, which take ids 1 to 3.
        Invoice stored = db.getQuittanceDao().getById(4L);
        assertEquals("regularisation", stored.getNote());
        assertEquals(728f, stored.getSubtotal(), 0.01f);
        assertEquals(150f, stored.getCharges(), 0f);
        // The chooser wraps the actual send intent in EXTRA_INTENT, which is unwrapped here to
        // check its recipient.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("martin@example.org", share.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The letter is written under the cache directory as pdf/regularisation.pdf. Its text is
        // extracted with PDFBox.
        try (PDDocument letter = PDDocument.load(new File(context.getCacheDir(), "pdf/regularisation.pdf"))) {
            String text = new PDFTextStripper().getText(letter);
            // Provisions paid, actual charges, and the 578 that the tenant owes.
            assertTrue(text, text.contains("$150.00") && text.contains("$728.00") && text.contains("$578.00 en ma faveur"));
        }

        // Going back returns RESULT_OK with the property's idBien, as the expense form does.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Studio", shadowOf(activity).getResultIntent().getStringExtra("idBien"));
    }

    @Test
    public void aReconciliationOfAYearBeforeTheLeaseShowsNoShare() {
        // Same lease as the previous test, but no rents are paid, so only the share is checked.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        long leaseId = propertyWithLease((year - 1) * 10000L + 601, (year + 1) * 10000L + 531);
        expense("Studio", year * 10000L + 1015, 700f, "impôts");
        Intent intent = new Intent(context, RegularisationActivity.class)
                .putExtra("locationId", String.valueOf(leaseId)).putExtra("bienId", "Studio");
        RegularisationActivity activity = Robolectric.buildActivity(RegularisationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bLaunchRegul).performClick();
        // With no extra amount entered, the share equals the 700 of "impôts".
        assertEquals("$700.00", text(activity, R.id.tvChargesRatio));

        // Two years back the lease had not started: the tenant owes no share of that year.
        ((Spinner) activity.findViewById(R.id.spAnnee)).setSelection(2);
        // Idling delivers the spinner's selection before relaunching, so the recomputation uses
        // the new year.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bLaunchRegul).performClick();
        assertEquals("$0.00", text(activity, R.id.tvChargesRatio));
    }

    @Test
    public void theLedgerOverARangeListsItsIncomesAndExpenses() {
        // The lease starts on the first day of the year, before every row in March.
        long leaseId = propertyWithLease(20240101L, 0L);
        paidRent(leaseId, 20240305L, 500f, 40f);
        // Dated in April, so outside the March range and not counted.
        paidRent(leaseId, 20240405L, 500f, 40f);
        expense("Studio", 20240310L, 100f, "travaux");
        expense("Studio", 20240320L, 200f, "impôts");
        expense("Studio", 20240331L, 300f, "charges");
        // Its day is the 15th, and it runs monthly from January to its end date. generateReceipts
        // writes its expenses straight into the receipt DAO, and only the March one falls in the
        // range.
        Lease2 recurring = new Lease2("Studio", "Assurance", "autre", 30f, "Propriétaire", 15, 1, "01-01-2024", 0);
        recurring.setEndDate(20240501L);
        ReceiptGenerator.generateReceipts(recurring, db.getReceiptDao());

        BilanBienActivity activity = Robolectric.buildActivity(BilanBienActivity.class,
                new Intent(context, BilanBienActivity.class).putExtra("idBien", "Studio")).setup().get();
        // Calendar months are zero-based, so Calendar.MARCH is passed as it is to the picker.
        pickDate(activity, R.id.llDateFrom, 2024, Calendar.MARCH, 1);
        pickDate(activity, R.id.llDateTo, 2024, Calendar.MARCH, 31);
        IncomeAdapter2 rows = (IncomeAdapter2) ((RecyclerView) activity.findViewById(R.id.rvFinancesLis)).getAdapter();
        // March: one rent (500 + 40), three expenses and the recurring one of the 15th (30).
        waitFor(() -> rows.getItemCount() == 5);
        // In each ledger row, getWidth carries the income amount and getHeight the expense amount,
        // as the sums below rely on.
        float incomes = 0, expenses = 0;
        for (int i = 0; i < rows.getItemCount(); i++) {
            incomes += rows.getIncome(i).getWidth();
            expenses += rows.getIncome(i).getHeight();
        }
        // Incomes 500 + 40 = 540.
        assertEquals(540f, incomes, 0f);
        // Expenses 100 + 200 + 300 + 30 = 630.
        assertEquals(630f, expenses, 0f);
    }

    @Test
    public void theLedgerOfAGroupWhoseNameHoldsADashFollowsADateChange() {
        long leaseId = propertyWithLease(20240101L, 0L);
        paidRent(leaseId, 20240305L, 500f, 40f);
        // The group is stored as an Owner row. Its name contains " - ", which the ledger must not
        // split on.
        db.getBienDao().insert(new Owner("Lot - Nord"));
        Property studio = db.getLeaseDao().findByName("Studio");
        // Links the property to the group through the group row's id.
        studio.setGroupId(db.getBienDao().findByBienId("Lot - Nord").getId());
        db.getLeaseDao().save(studio);

        BilanBienActivity activity = Robolectric.buildActivity(BilanBienActivity.class, new Intent(context, BilanBienActivity.class)
                .putExtra("idBien", "GROUP:" + studio.getGroupId()).putExtra("group", true)).setup().get();
        pickDate(activity, R.id.llDateFrom, 2024, Calendar.MARCH, 1);
        pickDate(activity, R.id.llDateTo, 2024, Calendar.MARCH, 31);
        IncomeAdapter2 rows = (IncomeAdapter2) ((RecyclerView) activity.findViewById(R.id.rvFinancesLis)).getAdapter();
        // After the range is picked, the group ledger still resolves the group to Studio and finds
        // its one March rent of 540.
        waitFor(() -> rows.getItemCount() == 1);
        assertEquals(540f, rows.getIncome(0).getWidth(), 0f);
    }

    @Test
    public void aLedgerLineIsDeletedOnlyOnceConfirmed() {
        propertyWithLease(20240101L, 0L);
        // Today's date in yyyyMMdd, so the expense shows without a range being picked.
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()));
        expense("Studio", today, 100f, "travaux");
        BilanBienActivity activity = Robolectric.buildActivity(BilanBienActivity.class,
                new Intent(context, BilanBienActivity.class).putExtra("idBien", "Studio")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvFinancesLis);
        waitFor(() -> list.getChildCount() == 1);

        // Cancels first, then confirms: the row must survive the cancel and go only after the
        // confirm.
        for (int answer : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            list.getChildAt(0).findViewById(R.id.textViewOptions).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // Calls the popup's listener directly with the delete item, since the popup is not
            // shown on screen.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(answer).performClick();
            // Lets the dialog's result reach the view model before the row is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (answer == DialogInterface.BUTTON_NEGATIVE) assertEquals(100f, db.getReceiptDao().findById(1L).getAmount(), 0f);
        }
        // The delete completes off the main thread, so both the row and the adapter are polled.
        waitFor(() -> db.getReceiptDao().findById(1L) == null);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Fills description and amount, a fixed "15-03-2024" date and the type spinner's index, then
     * presses done. The activity is returned so its result can be inspected.
     */
    private Activity saveExpense(Intent intent, String description, String amount, int type) {
        Activity activity = Robolectric.buildActivity(ExpenseActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etDescription)).setText(description);
        ((EditText) activity.findViewById(R.id.etValue)).setText(amount);
        ((EditText) activity.findViewById(R.id.etDatePaiement)).setText("15-03-2024");
        ((Spinner) activity.findViewById(R.id.spType)).setSelection(type);
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);
        return activity;
    }

    /**
     * Saves the Studio property, then a lease whose status carries the property name "Studio". The
     * returned id is the one the reconciliation and ledger screens are given.
     */
    private long propertyWithLease(long start, long end) {
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 3L, 200L));
        Contract lease = new Contract();
        lease.setName("Martin");
        lease.setEmail("martin@example.org");
        lease.setStatus("Studio");
        lease.setStartDate(start);
        lease.setEndDate(end);
        return db.getPropertyDao().insert(lease);
    }

    private void paidRent(long leaseId, long date, float rent, float charges) {
        // The yyyyMMdd long is turned back into a Calendar, which is used as the due date and the
        // other dates of the row.
        Calendar due = new Billing().parseDate(String.valueOf(date));
        long id = db.getQuittanceDao().insertEntry(new Invoice(leaseId, "Loyer", due, "rent", rent, charges, due, due));
        // Updating with the same date as its first value after the id records the rent as paid on
        // its due day, with the given rent and charges.
        db.getQuittanceDao().updateValues(id, date, rent, charges, 0, "", 0f);
    }

    private void expense(String bienId, long date, float amount, String type) {
        Calendar day = new Billing().parseDate(String.valueOf(date));
        // The type string is passed in two places of the Billing, and the payer is always
        // "Locataire".
        db.getReceiptDao().insert(new Billing(bienId, type, day, type, amount, "Locataire", 0));
    }

    /**
     * Clicking the field opens a DatePickerDialog. The month is zero-based, and the positive
     * button delivers the date to the screen's listener.
     */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Room's LiveData and the view models' deletes answer from other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Up to 200 tries of 10 ms, about two seconds. Each round idles the main looper so that
        // posted callbacks run before the condition is checked again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold once the tries run out.
        assertTrue(condition.getAsBoolean());
    }
}
