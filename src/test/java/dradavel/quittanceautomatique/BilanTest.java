/*
 * Robolectric tests that fill the app's database with a fixed history and check what the Bilan
 * pages and a property's expense tab display. The history covers two properties, their leases,
 * validated and pending incomes, and expenses over last year and this year. Each test gets its
 * page through page(), picks a year or property with select(), then reads text views, progress
 * bars, list rows or chart entries. Dates are yyyymmdd longs made by date() and turned into
 * Calendars by calendar(). The database is closed after every test.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Tenant;

/**
 * The Bilan pages (through BilanFragment and its pager, hosted by MainActivity) and the property
 * screen's expense charts, over two properties with incomes and expenses in two years.
 */
@RunWith(RobolectricTestRunner.class)
public class BilanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once when the test instance is built. year and last come from it, as do the
     * expectations in the overview test, so fixture and assertions agree on "now".
     */
    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);
    private final int last = year - 1;
    private DatabaseApp db;

    /**
     * Last year: Studio has rents (500 + 40 charges) validated in January, June and on 31/12, an
     * "autres" income of 50 in March, expenses "charges" 100 + 50 in February and "impôts" 300 on
     * 31/12. Loft has a rent of 700 + 60 in February and "charges" 80 in April; its lease ended
     * in June. This year: Studio's rent of this month is validated, another of 300 is pending,
     * last month's is validated (December's of last year in January), "charges" 54 on 01/01.
     */
    @Before
    public void twoPropertiesOverTwoYears() {
        // commit() writes synchronously, so the name is stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("proprietaireName", "Jean Dupont").commit();
        db = DatabaseApp.getInstance(context);
        db.getLeaseDao().save(new Property("Studio", "1 rue du Port", 0L, 0L));
        db.getLeaseDao().save(new Property("Loft", "2 rue du Port", 0L, 0L));
        // Studio's lease has end 0, while Loft's ends on 30/06 of last year; the overview expects
        // 1 of 2 properties occupied from this.
        long studio = lease("Studio", date(last, 1, 1), 0L);
        long loft = lease("Loft", date(last, 1, 1), date(last, 6, 30));
        income(studio, "rent", date(last, 1, 5), date(last, 1, 5), 500, 40);
        income(studio, "rent", date(last, 6, 5), date(last, 6, 5), 500, 40);
        income(studio, "rent", date(last, 12, 5), date(last, 12, 31), 500, 40);
        income(studio, "autres", date(last, 3, 10), date(last, 3, 10), 50, 0);
        income(loft, "rent", date(last, 2, 5), date(last, 2, 5), 700, 60);
        // Calendar.MONTH is zero-based, so adding 1 gives 1..12, the form date() takes.
        int month = today.get(Calendar.MONTH) + 1;
        income(studio, "rent", date(year, month, 1), date(year, month, 1), 500, 40);
        // validated 0 skips updateValues, so this 300 stays pending; the overview shows it as the
        // end value of pbRent2.
        income(studio, "rent", date(year, month, 1), 0L, 300, 0);
        // In January there is no earlier month this year, and month - 1 would be 0. The rent
        // validated on 31/12 of last year takes its place there.
        if (month > 1) income(studio, "rent", date(year, month - 1, 1), date(year, month - 1, 1), 500, 40);
        expense("Studio", "charges", date(last, 2, 15), 100);
        expense("Studio", "charges", date(last, 2, 20), 50);
        expense("Studio", "impôts", date(last, 12, 31), 300);
        expense("Loft", "charges", date(last, 4, 10), 80);
        // The only expense of this year. The overview counts it in year-to-date figures except on
        // 1 January.
        expense("Studio", "charges", date(year, 1, 1), 54);
    }

    @After
    public void closeDatabase() throws Exception {
        // Resets the shared database so the next test rebuilds this fixture from scratch.
        TestLeases.close();
    }

    @Test
    public void overviewShowsOccupancyRentsOfTwoMonthsAndYearToDateFigures() {
        View page = page(BilanFragment2.class).getView();

        // Only Studio counts as occupied, because Loft's lease ended last year.
        assertEquals("1 / 2 " + context.getString(R.string.biens), text(page, R.id.tvOccupancyRateLegend));
        assertEquals(50, ((ProgressBar) page.findViewById(R.id.pbOccupancy)).getProgress());
        assertEquals(money(540), text(page, R.id.tvRentLegendStartValue2));
        assertEquals(money(300), text(page, R.id.tvRentLegendEndValue2));
        // 540 validated against 540 + 300 due this month, with integer division: 54000 / 840 = 64.
        assertEquals(540 * 100 / 840, ((ProgressBar) page.findViewById(R.id.pbRent2)).getProgress());
        assertEquals(money(540), text(page, R.id.tvRentLegendStartValue));
        assertEquals(money(0), text(page, R.id.tvRentLegendEndValue));
        // The previous month's rent has nothing pending (540 validated, 0 left), so the bar is
        // full.
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.pbRent)).getProgress());
        // Year to date: this month's rent, and last month's unless that was last year; the
        // expense of 01/01 counts from 02/01 on (today is left out).
        int incomes = today.get(Calendar.MONTH) == 0 ? 540 : 1080;
        int expenses = today.get(Calendar.DAY_OF_YEAR) == 1 ? 0 : 54;
        assertEquals(money(incomes - expenses), text(page, R.id.tvKPICashFlowValue));
        float rate = (incomes - expenses) * 100f / incomes;
        // The test builds the expected text the way the page should, rounding to cents before
        // formatting and adding " %".
        assertEquals(FloatHelper.formatAmount(FloatHelper.roundToCents(rate)) + " %", text(page, R.id.tvKPIProfitabilityValue));
    }

    @Test
    public void freeUserWaitsOutTheCountdownThenSeesTheYearlyBalanceOfAProperty() {
        View page = page(BilanDetailFragment.class).getView();
        View balance = page.findViewById(R.id.clBilan);
        // Before the countdown runs, the yearly balance stays hidden.
        assertEquals(View.GONE, balance.getVisibility());

        // The rewarded ad never loads on the ads stand-in, so the video button runs the countdown.
        page.findViewById(R.id.bVideo).performClick();
        // Moves the main looper's clock 31 seconds forward and runs every callback due in that
        // time. The assertions below expect the countdown to be over by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.bVideo).getVisibility());

        // Year first, then property, the same order a user follows on the page.
        select(page, R.id.spinnerYear, String.valueOf(last));
        select(page, R.id.spinnerBien, "Studio");
        // Three Studio rents of 500 last year. 138 checks the three 40 charges, and 139 checks the
        // one "autres" income.
        assertEquals(money(1500), text(page, R.id.tvLoyersValue));
        assertEquals(money(120), text(page, R.id.tvProvChargesValue));
        assertEquals(money(50), text(page, R.id.tvAutresValue));
        // 1500 + 120 + 50 - (100 + 50 + 300), the expense of 31/12 included.
        assertEquals(money(1220), text(page, R.id.tvBilanValue));

        RecyclerView byType = page.findViewById(R.id.rvExpLis);
        Map<String, String> expected = new HashMap<>();
        expected.put("charges", FloatHelper.formatCurrencyAmount(150f, context));
        expected.put("impôts", FloatHelper.formatCurrencyAmount(300f, context));
        // The expense rows come from LiveData, so this polls until the map equals the expected
        // title-to-amount pairs. Amounts use formatCurrencyAmount on floats, not money().
        waitFor(() -> expected.equals(rows(byType)));

        // A later change of the Expense table refreshes the selection shown, and only that one.
        expense("Studio", "impôts", date(last, 5, 5), 5);
        expected.put("impôts", FloatHelper.formatCurrencyAmount(305f, context));
        waitFor(() -> expected.equals(rows(byType)));
        // Nothing to wait for: this just idles about 10 rounds of 20 ms so a stray second refresh
        // would have time to land before the check below.
        waitFor(() -> false, 10);
        assertEquals(expected, rows(byType));
    }

    @Test
    public void monthlyChartsOfAYearForOnePropertyAndTheLedgerButton() {
        BilanGraphFragment graph = page(BilanGraphFragment.class);
        View page = graph.getView();
        select(page, R.id.spinnerYear, String.valueOf(last));
        select(page, R.id.spinnerBien, "Studio");

        // Studio alone, last year: 500 + 40 in January, June and December, and 50 in March. Loft's
        // February rent is not included.
        assertEquals(Arrays.asList(540f, 0f, 50f, 0f, 0f, 540f, 0f, 0f, 0f, 0f, 0f, 540f), values(page.findViewById(R.id.chartRevenu), 0));
        // 100 + 50 in February and 300 on 31/12. This year's 54 falls outside the selected year.
        assertEquals(Arrays.asList(0f, 150f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 300f), values(page.findViewById(R.id.chartDepenses), 0));

        page.findViewById(R.id.bOpenDetails).performClick();
        // The ledger button starts BilanBienActivity, which Robolectric records instead of
        // launching.
        Intent ledger = shadowOf(graph.getActivity()).getNextStartedActivity();
        assertEquals(BilanBienActivity.class.getName(), ledger.getComponent().getClassName());
    }

    @Test
    public void monthlyChartsOfAGroupWhoseNameHoldsADashAndOfAnEmptyGroup() {
        // Owner rows saved through getBienDao act as groups here. Studio is put in "Lot - Nord" by
        // storing that row's id as its group id.
        db.getBienDao().insert(new Owner("Lot - Nord"));
        db.getBienDao().insert(new Owner("Vide"));
        Property studio = db.getLeaseDao().findByName("Studio");
        studio.setGroupId(db.getBienDao().findByBienId("Lot - Nord").getId());
        db.getLeaseDao().save(studio);
        View page = page(BilanGraphFragment.class).getView();
        select(page, R.id.spinnerYear, String.valueOf(last));

        // Group entries in the spinner carry a "- " prefix before the full name. The group's
        // charts must equal Studio's alone, even though the name itself contains " - ".
        select(page, R.id.spinnerBien, "- Lot - Nord");
        assertEquals(Arrays.asList(540f, 0f, 50f, 0f, 0f, 540f, 0f, 0f, 0f, 0f, 0f, 540f), values(page.findViewById(R.id.chartRevenu), 0));
        assertEquals(Arrays.asList(0f, 150f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 300f), values(page.findViewById(R.id.chartDepenses), 0));

        select(page, R.id.spinnerBien, "- Vide");
        // A group with no property gives twelve monthly zeros, not an empty chart.
        assertEquals(Collections.nCopies(12, 0f), values(page.findViewById(R.id.chartRevenu), 0));
        assertEquals(Collections.nCopies(12, 0f), values(page.findViewById(R.id.chartDepenses), 0));
    }

    @Test
    public void subscriberSeesExpensesByPropertyAndByType() {
        // Saving a Tenant named "premium" through getEquipementDao is what makes this user a
        // subscriber in these tests.
        db.getEquipementDao().insert(new Tenant("premium"));
        View page = page(BilanExpensesFragment.class).getView();
        assertEquals(View.GONE, page.findViewById(R.id.bAbonnemenr).getVisibility());

        select(page, R.id.spinnerYear, String.valueOf(last));
        Map<String, Float> byProperty = new HashMap<>();
        byProperty.put("Studio", 450f);
        // Studio 100 + 50 + 300 = 450, and Loft 80, all last year.
        byProperty.put("Loft", 80f);
        assertEquals(byProperty, slices(page.findViewById(R.id.chartExpenses)));

        ((Spinner) page.findViewById(R.id.spinnerType)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Float> byType = new HashMap<>();
        byType.put("charges", 230f);
        byType.put("impôts", 300f);
        assertEquals(byType, slices(page.findViewById(R.id.chartExpenses)));
    }

    @Test
    public void freeUserGetsTheSubscribeButtonInsteadOfTheExpenses() {
        BilanExpensesFragment fragment = page(BilanExpensesFragment.class);
        View page = fragment.getView();
        assertEquals(View.GONE, page.findViewById(R.id.clBilan).getVisibility());

        page.findViewById(R.id.bAbonnemenr).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The subscribe button opens MainActivity with fragment "abonnement" as an extra.
        assertEquals("abonnement", started.getStringExtra("fragment"));
    }

    @Test
    public void propertyExpenseChartsByTypeAndMonthAgainstIncomes() {
        // "fragment_value" "4" opens BienActivity on the tab whose fragment is searched for below.
        Intent intent = new Intent(context, BienActivity.class).putExtra("idBien", "Studio").putExtra("fragment_value", "4");
        BienActivity activity = Robolectric.buildActivity(BienActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpensesGraphFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExpensesGraphFragment) fragment = (ExpensesGraphFragment) f;
        }
        View page = fragment.getView();
        select(page, R.id.spinnerYear, String.valueOf(last));
        select(page, R.id.spinnerYearExpInc, String.valueOf(last));

        // The bars follow the order of fragment.expenseTypes, so they are paired with types by
        // index and compared as a map. Their order does not matter.
        List<Float> byType = values(page.findViewById(R.id.chartExpenses), 0);
        Map<String, Float> bars = new HashMap<>();
        for (int i = 0; i < byType.size(); i++) bars.put(fragment.expenseTypes.get(i), byType.get(i));
        Map<String, Float> expected = new HashMap<>();
        expected.put("charges", 150f);
        expected.put("impôts", 300f);
        assertEquals(expected, bars);

        // One line chart with two data sets: index 0 holds the monthly incomes and index 1 the
        // monthly expenses.
        Chart<?> lines = page.findViewById(R.id.chartRevenuExp);
        assertEquals(Arrays.asList(540f, 0f, 50f, 0f, 0f, 540f, 0f, 0f, 0f, 0f, 0f, 540f), values(lines, 0));
        assertEquals(Arrays.asList(0f, 150f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 300f), values(lines, 1));
    }

    /** Opens the Bilan screen from MainActivity's menu and returns its page of the given type. */
    private <T extends Fragment> T page(Class<T> type) {
        // setup() runs create, start and resume, so the menu exists before it is clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_bilan);
        // Idling lets the fragment transaction commit and the pager create its pages.
        shadowOf(Looper.getMainLooper()).idle();
        // The Bilan fragment is in fragment_container, and its pages are its child fragments.
        Fragment bilan = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : bilan.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " is not a page of the Bilan screen");
    }

    private static void select(View page, int spinnerId, String item) {
        Spinner spinner = page.findViewById(spinnerId);
        int index = -1;
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared through String.valueOf, so year items and name items both match
            // their text. If an item appears twice, the last index wins.
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) index = i;
        }
        assertTrue(item + " in the spinner", index >= 0);
        spinner.setSelection(index);
        // Runs the spinner's onItemSelected, which refreshes the page before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Room's LiveData answers from a background thread. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds of 20 ms, about 2 seconds. The assert then fails if the condition
        // never held.
        waitFor(condition, 100);
        assertTrue(condition.getAsBoolean());
    }

    private static void waitFor(BooleanSupplier condition, int rounds) {
        // Stops as soon as the condition holds, so a condition already true costs no sleep.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the wait becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            // Idling the main looper delivers values that background threads posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Map<String, String> rows(RecyclerView list) {
        Map<String, String> rows = new HashMap<>();
        // Only the rows laid out as children are read. Two rows with the same title would keep the
        // last value.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.tvExpenseTitle), text(list.getChildAt(i), R.id.tvExpenseValue));
        }
        return rows;
    }

    /** The y values of one data set of a chart (the stand-in keeps them in private fields). */
    private static List<Float> values(Chart<?> chart, int set) {
        List<Float> ys = new ArrayList<>();
        for (Entry e : entries(chart, set)) ys.add(e.getY());
        return ys;
    }

    private static Map<String, Float> slices(Chart<?> pie) {
        Map<String, Float> slices = new HashMap<>();
        for (Entry e : entries(pie, 0)) slices.put(((PieEntry) e).getLabel(), e.getY());
        return slices;
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(Chart<?> chart, int set) {
        try {
            // Chart entries live in ChartData's private dataSets list and each DataSet's private
            // values list, so reflection opens both.
            Field sets = ChartData.class.getDeclaredField("dataSets");
            sets.setAccessible(true);
            Field values = DataSet.class.getDeclaredField("values");
            values.setAccessible(true);
            // The set index must exist in the chart's data. Otherwise the list access throws.
            return (List<Entry>) values.get(((List<?>) sets.get(chart.getData())).get(set));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String money(long amount) {
        return FloatHelper.formatLongWithCurrency(amount, context);
    }

    private static long date(int y, int m, int d) {
        // yyyymmdd form: month 3, day 10 gives y * 10000 + 310.
        return y * 10000L + m * 100L + d;
    }

    private static Calendar calendar(long date) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so two calendars for the same day compare equal.
        c.clear();
        // /10000 gives the year, /100 % 100 the month (made zero-based), and % 100 the day.
        c.set((int) (date / 10000), (int) (date / 100 % 100) - 1, (int) (date % 100));
        return c;
    }

    private long lease(String property, long start, long end) {
        Contract lease = new Contract();
        // The property's name is what setStatus receives, and the rent is fixed at "500". The id
        // returned is the lease id that income() expects.
        lease.setStatus(property);
        lease.setLoyer("500");
        lease.setStartDate(start);
        lease.setEndDate(end);
        return db.getPropertyDao().insert(lease);
    }

    private void income(long lease, String type, long due, long validated, float rent, float charges) {
        // The due day fills all three Calendar arguments, and type fills both text arguments.
        long id = db.getQuittanceDao().insertEntry(new Invoice(lease, type, calendar(due), type, rent, charges, calendar(due), calendar(due)));
        // Only a nonzero validation date marks the income paid, with its rent and charges. Zero
        // leaves it pending.
        if (validated != 0) db.getQuittanceDao().updateValues(id, validated, rent, charges, 0, "", 0f);
    }

    private void expense(String property, String type, long date, float value) {
        // Each expense is saved under the property's name, paid as "Propriétaire", with type as
        // both its type and its label.
        db.getReceiptDao().insert(new Billing(property, type, calendar(date), type, value, "Propriétaire", 0L));
    }
}
