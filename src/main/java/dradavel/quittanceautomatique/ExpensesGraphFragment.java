/*
 * Builds two charts for one property: a horizontal bar chart of the selected year's expense totals
 * per expense type, and a line chart comparing month-by-month expenses and revenues. Each chart
 * has its own year spinner. Its listener writes the shared selectedYear field, queries the expense
 * and lease view models through the get* helpers, then hands the entries to a setup method that
 * configures and redraws that chart. Years become eight-digit yyyyMMdd numbers used as query
 * bounds, and the property id comes from the hosting activity's intent.
 */
package dradavel.quittanceautomatique;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;

public class ExpensesGraphFragment extends Fragment {

    /**
     * Year as text, shared by both spinner listeners. Each listener overwrites it from its own
     * spinner before querying, so the helpers always use the year of the spinner that fired last.
     * Appending "0101" or "1231" to it must give digits only, or Long.parseLong throws.
     */
    String selectedYear = "2020";
    /**
     * Property id passed to every view-model query. onCreateView fills it from the activity
     * intent's "idBien" extra only while it is still null.
     */
    String bienId = null;
    /**
     * Expense type names in the same order as the bars built by getExpensesByType, so x index i on
     * the axis is labelled with the name of bar i. It is cleared and refilled on every rebuild.
     */
    ArrayList<String> expenseTypes = new ArrayList<>();
    /**
     * Bar thickness in x-axis units. With one bar per whole index, 0.85 leaves a 0.15 gap between
     * neighbouring bars.
     */
    float barWidth = 0.85f;

    /**
     * Set by getExpensesByType and read by setupExpensesByTypeChart. When true, the chart is
     * hidden and the error layout is shown instead.
     */
    private boolean hasNoData;

    private ExpenseViewModel expenseViewModel;
    private LeaseViewModel revenueViewModel;

    /**
     * Returns twelve bar entries with x from 0 to 11, one per month, each holding the property's
     * expense total between two yyyyMMdd bounds. Adding 100 moves the number forward one month:
     * for year string Y the base is Y0101, so entry 3 is queried with Y0401 and Y0501.
     * getTotalForBien decides whether the bounds are inclusive.
     */
    private List<Entry> getMonthlyExpenses() {
        long minDateYear = Long.parseLong(selectedYear + "0101");

        List<Entry> entries = new ArrayList();
        entries.add(
                new BarEntry(
                        0, expenseViewModel.getTotalForBien(minDateYear, minDateYear + 100, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        1,
                        expenseViewModel.getTotalForBien(minDateYear + 100, minDateYear + 200, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        2,
                        expenseViewModel.getTotalForBien(minDateYear + 200, minDateYear + 300, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        3,
                        expenseViewModel.getTotalForBien(minDateYear + 300, minDateYear + 400, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        4,
                        expenseViewModel.getTotalForBien(minDateYear + 400, minDateYear + 500, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        5,
                        expenseViewModel.getTotalForBien(minDateYear + 500, minDateYear + 600, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        6,
                        expenseViewModel.getTotalForBien(minDateYear + 600, minDateYear + 700, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        7,
                        expenseViewModel.getTotalForBien(minDateYear + 700, minDateYear + 800, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        8,
                        expenseViewModel.getTotalForBien(minDateYear + 800, minDateYear + 900, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        9,
                        expenseViewModel.getTotalForBien(minDateYear + 900, minDateYear + 1000, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        10,
                        expenseViewModel.getTotalForBien(minDateYear + 1000, minDateYear + 1100, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        11,
                        expenseViewModel.getTotalForBien(minDateYear + 1100, minDateYear + 1200, bienId)
                )
        );
        return entries;
    }

    /**
     * Uses the same twelve month bounds as getMonthlyExpenses, but takes its totals from the lease
     * view model, giving the revenue curve. The float x values 0f to 11f place the points exactly
     * like the int ones.
     */
    private List<Entry> getMonthlyRevenues() {
        long minDateYear = Long.parseLong(selectedYear + "0101");

        List<Entry> entries = new ArrayList();
        entries.add(
                new BarEntry(
                        0f, revenueViewModel.getTotalForBien(minDateYear, minDateYear + 100, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        1f,
                        revenueViewModel.getTotalForBien(minDateYear + 100, minDateYear + 200, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        2f,
                        revenueViewModel.getTotalForBien(minDateYear + 200, minDateYear + 300, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        3f,
                        revenueViewModel.getTotalForBien(minDateYear + 300, minDateYear + 400, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        4f,
                        revenueViewModel.getTotalForBien(minDateYear + 400, minDateYear + 500, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        5f,
                        revenueViewModel.getTotalForBien(minDateYear + 500, minDateYear + 600, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        6f,
                        revenueViewModel.getTotalForBien(minDateYear + 600, minDateYear + 700, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        7f,
                        revenueViewModel.getTotalForBien(minDateYear + 700, minDateYear + 800, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        8f,
                        revenueViewModel.getTotalForBien(minDateYear + 800, minDateYear + 900, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        9f,
                        revenueViewModel.getTotalForBien(minDateYear + 900, minDateYear + 1000, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        10f,
                        revenueViewModel.getTotalForBien(minDateYear + 1000, minDateYear + 1100, bienId)
                )
        );
        entries.add(
                new BarEntry(
                        11f,
                        revenueViewModel.getTotalForBien(minDateYear + 1100, minDateYear + 1200, bienId)
                )
        );
        return entries;
    }

    /**
     * Builds one bar per expense name found between Y0101 and Y1231. A bar's x is the name's
     * position in the returned list, and its length is the sum for that name. Because of side
     * effects this must run before setupExpensesByTypeChart: expenseTypes is rebuilt in the same
     * order for the axis labels, and hasNoData stays true only when the list is empty.
     */
    private ArrayList<BarEntry> getExpensesByType() {
        // Cleared first so that names left from a previously selected year cannot shift the new
        // labels.
        expenseTypes.clear();
        long minDateYear = Long.parseLong(selectedYear + "0101");
        long maxDateYear = Long.parseLong(selectedYear + "1231");

        int sumPerType;
        ArrayList<BarEntry> entries = new ArrayList();
        hasNoData = true;
        List<String> expenses = expenseViewModel.getExpenseNames(minDateYear, maxDateYear, bienId);
        for(int i = 0;i<expenses.size();i++){
            Log.d("ExpensesGraph", "New expense type: " + expenses.get(i));
            // The sum comes back as an int and becomes the bar's float value, so bar i for a total
            // of 350 is drawn as (i, 350.0).
            sumPerType = expenseViewModel.sumExpensesByType(minDateYear, maxDateYear, bienId, expenses.get(i));
            entries.add(new BarEntry(i, sumPerType));
            expenseTypes.add(expenses.get(i));
            hasNoData = false;
        }
        return entries;
    }

    public ExpensesGraphFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */

    public static ExpensesGraphFragment newInstance(String param1, String param2) {
        // The two strings are stored in the argument bundle under "param1" and "param2", so the
        // framework can hand them back when it recreates the fragment.
        ExpensesGraphFragment fragment = new ExpensesGraphFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the strings stored by newInstance, but only when arguments were set.
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_bien_graph_expenses, container,
                false
        );

        // Both view models are scoped to this fragment, so the same instances are returned for as
        // long as the fragment exists, even when its view is recreated.
        expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        revenueViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // When the intent has no "idBien" extra, bienId stays null and null is passed on to every
        // query.
        if (bienId == null) {
            bienId = getActivity().getIntent().getStringExtra("idBien");
        }

        Spinner spinnerYear = view.findViewById(R.id.spinnerYear);
        // The current item is read right after filling so that selectedYear holds a real spinner
        // year before any listener runs.
        SpinnerHelper.fillYearSpinner(getContext(), spinnerYear);
        selectedYear = String.valueOf(spinnerYear.getSelectedItem());
        spinnerYear.setSelection(0);


        HorizontalBarChart chart = view.findViewById(R.id.chartExpenses);
        chart.getDescription().setEnabled(false);

        // Each selection rebuilds the per-type chart. getExpensesByType is evaluated as an
        // argument, so hasNoData and expenseTypes are already up to date when the setup method
        // reads them.
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(
                    AdapterView<?> adapterView,
                    View selectedView,
                    int i,
                    long l
            ) {
                selectedYear = String.valueOf(spinnerYear.getSelectedItem());
                setupExpensesByTypeChart(getExpensesByType(), chart, view);
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        LineChart chartRevExp = view.findViewById(R.id.chartRevenuExp);
        Spinner spinnerYearRevExp = view.findViewById(R.id.spinnerYearExpInc);
        SpinnerHelper.fillYearSpinner(getContext(), spinnerYearRevExp);
        spinnerYearRevExp.setSelection(0);

        // Writes the shared selectedYear, then rebuilds the line chart. Expenses go first with the
        // red colour and revenues second with the primary colour, matching the parameter order of
        // setupRevenueExpenseChart.
        spinnerYearRevExp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(
                    AdapterView<?> adapterView,
                    View view,
                    int i,
                    long l
            ) {
                selectedYear = String.valueOf(spinnerYearRevExp.getSelectedItem());
                setupRevenueExpenseChart(
                        getMonthlyExpenses(), getMonthlyRevenues(),
                        getString(R.string.depenses), getString(R.string.revenus),
                        ContextCompat.getColor(
                                getContext(),
                                R.color.colorRed
                        ),
                        ContextCompat.getColor(
                                getContext(),
                                R
                                        .color
                                        .colorPrimary
                        ), chartRevExp
                );
            }

            @Override public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Configures and redraws the horizontal bar chart from values, or hides it and shows the
     * tvError layout when hasNoData is set. The view argument is the fragment root and is used
     * only to find tvError.
     */
    private void setupExpensesByTypeChart(
            ArrayList<BarEntry> values,
            HorizontalBarChart chart,
            View view
    ) {
        if (!hasNoData) {
            chart.setVisibility(View.VISIBLE);

            chart.getLegend().setEnabled(false);

            chart.setDrawValueAboveBar(true);
            // The extra side offsets leave room for the type names beside the axis and for the
            // value labels drawn past the bar ends.
            chart.setExtraRightOffset(60f);
            chart.setExtraLeftOffset(60f);

            BarDataSet set1 = new BarDataSet(
                    values,
                    getString(R.string.Dépenses)
            );
            set1.setValueTextSize(12f);
            set1.setDrawValues(true);
            chart.setTouchEnabled(false);
            // The colours are cycled by bar index, so with four colours bar 5 reuses the second
            // one (5 mod 4 = 1).
            set1.setColors(
                    getResources().getColor(R.color.colorRedPie1),
                    getResources().getColor(R.color.colorRedPie2),
                    getResources().getColor(R.color.colorRedPie3),
                    getResources().getColor(R.color.colorRedPie4)
            );

            BarData data = new BarData(set1);
            data.setBarWidth(barWidth);
            data.setValueFormatter(new CurrencyValueFormatter());
            chart.setData(data);

            // Starting the value axis at zero keeps bar lengths proportional to the amounts even
            // when every sum is large.
            chart.getAxisLeft().setAxisMinimum(0f);

            chart.getAxisRight().setEnabled(false);
            chart.getAxisLeft().setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            //Set basic graph design
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setEnabled(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setTextSize(12f);
            //Fix label count
            Log.d("BienGraphFrag", "Label size: " + expenseTypes.size());
            // One label per type plus granularity 1 keep the axis on whole indices, so
            // IndexAxisValueFormatter maps index i to expenseTypes.get(i) without skipping or
            // repeating a name.
            xAxis.setLabelCount(expenseTypes.size());
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);

            xAxis.setValueFormatter(new IndexAxisValueFormatter(expenseTypes));

            chart.setDrawGridBackground(false);

            ((ConstraintLayout) view.findViewById(R.id.tvError)).setVisibility(View.INVISIBLE);

            // Forces a redraw so that the newly set data appears.
            chart.invalidate();
        } else {
            // GONE also gives up the chart's layout space, leaving room for the error layout.
            chart.setVisibility(View.GONE);
            ((ConstraintLayout) view.findViewById(R.id.tvError)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws two filled cubic curves over twelve month indices. The first list, label and colour
     * describe one curve, and the second set of three describe the other. Both lists need x values
     * from 0 to 11 to line up with the month labels built below.
     */
    private void setupRevenueExpenseChart(
            List<Entry> entriesWaterPrice,
            List<Entry> entriesEaterPrice,
            String waterLabel,
            String eaterLabel,
            int waterColor,
            int eaterColor,
            LineChart chart
    ) {
        // Month names at indices 0 to 11, matching the x values produced by the monthly helpers.
        ArrayList<String> days = new ArrayList<String>();
        days.add(getString(R.string.Jan_));
        days.add(getString(R.string.Feb_));
        days.add(getString(R.string.Mar_));
        days.add(getString(R.string.Avr_));
        days.add(getString(R.string.Mai));
        days.add(getString(R.string.Jui_));
        days.add(getString(R.string.Juillet));
        days.add(getString(R.string.Aou_));
        days.add(getString(R.string.Sep_));
        days.add(getString(R.string.Oct_));
        days.add(getString(R.string.Nov_));
        days.add(getString(R.string.Dec_));

        LineDataSet setWaterComp = new LineDataSet(entriesWaterPrice, waterLabel);
        LineDataSet setGasComp = new LineDataSet(entriesEaterPrice, eaterLabel);

        setWaterComp.setDrawFilled(true);
        // On API 18 and above, the area under the curve is filled with a drawable. Older versions
        // fall back to a flat fill in the line colour.
        if (Utils.getSDKInt() >= 18) {
            setWaterComp.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fade_red));
        } else {
            setWaterComp.setFillColor(waterColor);
        }

        setWaterComp.setDrawCircles(false);
        setWaterComp.setDrawValues(false);
        setWaterComp.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        setWaterComp.setColor(waterColor);

        setGasComp.setDrawFilled(true);
        if (Utils.getSDKInt() >= 18) {
            setGasComp.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.fade_primary));
        } else {
            setGasComp.setFillColor(eaterColor);
        }
        setGasComp.setDrawCircles(false);
        setGasComp.setDrawValues(false);
        setGasComp.setColor(eaterColor);
        setGasComp.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        XAxis xAxis = chart.getXAxis();

        xAxis.setValueFormatter(new IndexAxisValueFormatter(days));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Half a unit of padding at each end keeps the first and last month points off the chart
        // edges.
        chart.getXAxis().setAxisMinimum(-0.5f);
        chart.getXAxis().setAxisMaximum(11.5f);

        // Data sets default to the left axis, so its zero minimum fixes the bottom of the value
        // range even though that axis is hidden below. The right axis is the one that stays
        // visible.
        chart.getAxisLeft().setAxisMinimum(0f);

        chart.getAxisRight().setEnabled(true);

        chart.getAxisLeft().setEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);

        List<ILineDataSet> set =
                new ArrayList<>();
        //Set order of sets
        set.add(setGasComp);
        // Sets are drawn in list order, so this second set is painted over the first where their
        // fills overlap.
        set.add(setWaterComp);

        ChartData<ILineDataSet> data = new LineData(set);
        // Both sets have value drawing turned off, so this formatter only takes effect if
        // setDrawValues is turned back on.
        data.setValueFormatter(new CurrencyValueFormatter());
        chart.setData((LineData) data);

        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.invalidate();
    }

    /**
     * Declared as an inner, non-static class so that getContext() resolves to the enclosing
     * fragment. The fragment must therefore be attached whenever values are formatted.
     */
    public class CurrencyValueFormatter implements IValueFormatter {

        private DecimalFormat decimalFormat;

        public CurrencyValueFormatter() {
            // The pattern has no decimals and no grouping, so 1234.6 becomes "1235" before the
            // currency text is added.
            decimalFormat = new DecimalFormat("########0");
        }

        @Override public String getFormattedValue(
                float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler
        ) {
            // The rounded digits and the fragment's context are handed to
            // FloatHelper.formatStringWithCurrency, whose result is the label.
            return FloatHelper
                    .formatStringWithCurrency(
                            decimalFormat.format(value),
                            getContext()
                    );
        }
    }
}
