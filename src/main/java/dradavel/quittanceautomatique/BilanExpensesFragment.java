/*
 * Draws a pie chart of one year's expenses, split either per property or per expense name, and
 * shows an error panel when there is nothing to draw. Both spinner listeners copy the selections
 * into fields, build entries with buildExpenseEntries and pass them to updateChart, which reads
 * the noExpenses flag that building set. Subscribers see the chart; otherwise only the subscribe
 * button is wired and the view models are never obtained.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;

public class BilanExpensesFragment extends Fragment {

    private RentalViewModel bienViewModel;
    private ExpenseViewModel expenseViewModel;

    /**
     * Set by buildExpenseEntries and read by updateChart; it stays true until an entry is added,
     * so an empty or all-zero year shows the error panel.
     */
    private boolean noExpenses;
    String selectedYear = "2020";
    /**
     * Position in the type spinner: 0 groups by property and 1 by expense name; any other value
     * produces no entries.
     */
    int selectedType = 0;

    /**
     * Builds entries for selectedYear, e.g. "2020" gives bounds 20200101 and 20201231, and resets
     * noExpenses before filling.
     */
    private ArrayList<PieEntry> buildExpenseEntries(){
        long minDate = Long.parseLong(selectedYear + "0101");
        long maxDate = Long.parseLong(selectedYear + "1231");
        ArrayList<PieEntry> chartValues = new ArrayList<>();
        noExpenses = true;

        if(selectedType == 0) {
            List<Property> biens = bienViewModel.getAllRentals();
            for (int i = 0; i < biens.size(); i++) {
                // Null properties are skipped, and a property whose total is zero adds no slice.
                if (biens.get(i) != null) {
                    // Passes maxDate + 1, e.g. 20201232, as the upper bound, as
                    // BilanDetailFragment does for the same total.
                    float value = expenseViewModel.getTotalForBien(minDate, maxDate + 1, biens.get(i).getReference());
                    if (value != 0) {
                        chartValues.add(new PieEntry(value, biens.get(i).getReference()));
                        noExpenses = false;
                    }
                }
            }
        }
        else if(selectedType == 1){
            // Passes "%" as the property argument, the same value BilanDetailFragment uses for its
            // all-properties entry.
            List<String> expenses = expenseViewModel.getExpenseNames(minDate, maxDate, "%");
            for(int i =0; i < expenses.size(); i++){
                Log.d("ExpensesGraph", "New expense type: " + expenses.get(i));
                // Unlike the property case, every name adds a slice even when its sum is 0, and
                // any name at all clears noExpenses.
                float value = expenseViewModel.sumExpensesByType(minDate, maxDate, "%", expenses.get(i));
                chartValues.add(new PieEntry(value, expenses.get(i)));
                noExpenses = false;
            }
        }

        return chartValues;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bilan_graph_expenses, container, false);

        TextView tvAbonnementRequired = (TextView) rootView.findViewById(R.id.tvAbonnementRequired);
        Button subscribeButton = (Button) rootView.findViewById(R.id.bAbonnemenr);

        // Chart controls are set up only when shouldShowAds is false; buildExpenseEntries, which
        // needs both view models, is called only from listeners set in this branch.
        if(!SubscriptionManager.shouldShowAds(getContext())){
            ConstraintLayout clBilan = (ConstraintLayout) rootView.findViewById(R.id.clBilan);
            clBilan.setVisibility(View.VISIBLE);
            tvAbonnementRequired.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);

            bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

            expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

            PreferenceManager.getDefaultSharedPreferences(getContext());

            final Spinner spinnerYear = (Spinner) rootView.findViewById(R.id.spinnerYear);
            SpinnerHelper.fillYearSpinner(rootView, getContext());
            // Selects the first year and reads it at once, so selectedYear matches the spinner
            // before any listener fires.
            spinnerYear.setSelection(0);
            selectedYear = String.valueOf(spinnerYear.getSelectedItem());

            final Spinner typeSpinner = (Spinner) rootView.findViewById(R.id.spinnerType);
            typeSpinner.setSelection(0);
            selectedType = 0;


            final PieChart expensesChart = (PieChart) rootView.findViewById(R.id.chartExpenses);

            expensesChart.getDescription().setEnabled(false);

            // Both listeners re-read both spinners because either can change on its own; Java
            // evaluates buildExpenseEntries() before updateChart runs, so the flag is current when
            // the chart reads it.
            spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    selectedType = typeSpinner.getSelectedItemPosition();
                    selectedYear = String.valueOf(spinnerYear.getSelectedItem());
                    updateChart(buildExpenseEntries(), expensesChart, rootView);

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    selectedType = typeSpinner.getSelectedItemPosition();
                    selectedYear = String.valueOf(spinnerYear.getSelectedItem());
                    updateChart(buildExpenseEntries(), expensesChart, rootView);

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }

        else{
            // Without a subscription only this button does anything: it opens MainActivity with
            // "abonnement" under the "fragment" key.
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myIntent2 = new Intent(getContext(), MainActivity.class);
                    myIntent2.putExtra("fragment", "abonnement");
                    getContext().startActivity(myIntent2);
                }
            });
        }

        return rootView;
    }

    /**
     * Shows the chart and hides the error panel when entries exist, or does the reverse; the
     * entries list is read only in the first case.
     */
    private void updateChart(ArrayList<PieEntry> expenseEntries, PieChart expenseChart, View view){

        if(!noExpenses) {
            expenseChart.setVisibility(View.VISIBLE);
            PieDataSet rentalSet = new PieDataSet(expenseEntries, getString(R.string.Dépenses));

            expenseChart.getLegend().setEnabled(false);
            expenseChart.setTouchEnabled(false);

            expenseChart.setEntryLabelColor(Color.BLACK);

            // Four colours, reused in turn when there are more slices than colours.
            rentalSet.setColors(getResources().getColor(R.color.colorRedPie1), getResources().getColor(R.color.colorRedPie2), getResources().getColor(R.color.colorRedPie3), getResources().getColor(R.color.colorRedPie4));
            rentalSet.setSliceSpace(3f);

            PieData data = new PieData(rentalSet);
            data.setValueFormatter(new ExpenseValueFormatter());
            data.setValueTextColor(Color.BLACK);
            data.setValueTextSize(14f);
            expenseChart.setData(data);

            // Animates both axes for 5000 ms each; touch is off, so the chart cannot be rotated or
            // tapped.
            expenseChart.animateXY(5000,5000);

            ConstraintLayout clError = (ConstraintLayout) view.findViewById(R.id.tvError);
            clError.setVisibility(View.INVISIBLE);

            expenseChart.invalidate();
        }
        else{
            expenseChart.setVisibility(View.GONE);
            ConstraintLayout clError = (ConstraintLayout) view.findViewById(R.id.tvError);
            clError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner rather than static, so getFormattedValue can call the fragment's getContext for the
     * currency format.
     */
    public class ExpenseValueFormatter implements IValueFormatter {

        private DecimalFormat decimalFormat;

        public ExpenseValueFormatter() {
            // The pattern has no fraction digits, so a value such as 1234.6 is printed as "1235"
            // before the currency is added.
            decimalFormat = new DecimalFormat("########0");
        }

        @Override
        public String getFormattedValue(float value, Entry pieEntry, int dataSetIndex, ViewPortHandler p) {
            return FloatHelper.formatStringWithCurrency(decimalFormat.format(value), getContext());
        }
    }
}
