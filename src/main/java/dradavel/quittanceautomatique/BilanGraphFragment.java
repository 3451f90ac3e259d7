/*
 * Draws two bar charts of monthly income and expenses for one year and one property, property
 * group or all properties. Two spinners choose the year and the property. Each time either one
 * changes, both are read again into year and selectedBien. buildRevenus and buildDepenses then ask
 * the view models for twelve monthly totals, and drawChart renders each list. A spinner entry
 * starting with "- " names a group: getBiens turns it into the references of its properties, and
 * getGroupKey builds the group key used for expenses.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.BienDao;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.LeaseDao;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * A simple {@link Fragment} subclass.
 */
public class BilanGraphFragment extends Fragment{



    /**
     * Four-digit year string that gets "0101" appended to form numeric date keys. It is replaced
     * from the year spinner before any chart is built.
     */
    String year = "2019";
    /**
     * Used as the bar width in x-axis units, where one month is 1.0 wide.
     */
    float barAlpha = 0.9f;
    /**
     * Null until onCreateView runs. It then holds "%" for the all-properties entry, "- " plus a
     * group name for a group, or another spinner label. The build methods call length and
     * substring on it, so it must be set before they run.
     */
    String selectedBien = null;

    /**
     * Both view models are assigned in onCreateView, and the build methods dereference them.
     */
    private ExpenseViewModel depenseViewModel;
    private LeaseViewModel revenuViewModel;


    public BilanGraphFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the references of all properties in the selected group, in DAO order, and an empty
     * list when the selection is not a group.
     */
    private List<String> getBiens()
    {
        List<String>  results = new LinkedList<String>(); //empty list declared
        LeaseDao leaseDao = DatabaseApp.getInstance(this.getContext()).getLeaseDao();
        //need to get ids to check is the expense is from the group.
        BienDao bienDao = DatabaseApp.getInstance(this.getContext()).getBienDao();
        Owner group;
        // substring(0,2) needs at least two characters; the build methods only call this after
        // checking that the length is over 3.
        if ( selectedBien.substring(0,2).contains("- ") ) {  //a property group is selected we must load all reference of property belonging to the group
            {
                // The group name is the text after the leading "- ". It must match a stored group
                // for the lookup below to succeed.
                group = bienDao.findByBienId(selectedBien.substring(2));
                // Logs the text after the last "- ", which matches the lookup key only when the
                // group name has no further "- " in it.
                Log.d("BilanGraphFragment","Group description " + selectedBien.substring(selectedBien.lastIndexOf("- ") + 2));
                List<Property> properties = leaseDao.getListById(group.getId());
                // Together with the loop below, this adds every reference once, in list order; an
                // empty property list leaves results empty.
                if (!properties.isEmpty()) results.add(properties.get(0).getReference());

                for(int i = 1; i<properties.size(); i++) {
                    results.add(properties.get(i).getReference());
                }
            }
        }
        Log.d("BilanGraphFragment","getting biens " + results);
        return  results;
    }

    /**
     * Builds twelve bars, one per month, at x positions 0 to 11, each holding that month's expense
     * total from the expense view model.
     */
    private List<BarEntry> buildDepenses()
    {

        // For example, year "2019" gives 20190101; adding 100 per month gives ranges such as
        // 20190201–20190301 for February and 20191201–20191301 for December.
        long janvier = Long.parseLong(year + "0101");

        List<BarEntry> bars = new ArrayList<>();

        // The length check runs first, so "%" (length 1) never reaches substring.
        if ( selectedBien.length() > 3 && selectedBien.substring(0,2).contains("- ")) //group is selected
        {
            List<String> biens = getBiens();
            String groupId  = getGroupKey();
            // In group mode the total covers the group's property references and also gets the
            // "GROUP:<id>" key from getGroupKey.
            bars.add(new BarEntry(0f, depenseViewModel.getTotalForBiens(janvier, janvier + 100,biens,groupId) )); // Jan
            bars.add(new BarEntry(1f, depenseViewModel.getTotalForBiens(janvier + 100, janvier + 200,biens,groupId ) )); // Fev
            bars.add(new BarEntry(2f, depenseViewModel.getTotalForBiens(janvier + 200, janvier + 300,biens,groupId ) ));
            bars.add(new BarEntry(3f, depenseViewModel.getTotalForBiens(janvier + 300, janvier + 400,biens,groupId ) ));// Apr
            bars.add(new BarEntry(4f, depenseViewModel.getTotalForBiens(janvier + 400, janvier + 500,biens,groupId  ) )); //mai
            bars.add(new BarEntry(5f, depenseViewModel.getTotalForBiens(janvier+ 500, janvier + 600,biens,groupId  )));
            bars.add(new BarEntry(6f, depenseViewModel.getTotalForBiens(janvier + 600, janvier + 700,biens,groupId  ) ));
            bars.add(new BarEntry(7f, depenseViewModel.getTotalForBiens(janvier + 700, janvier + 800,biens,groupId  ) ));
            bars.add(new BarEntry(8f, depenseViewModel.getTotalForBiens(janvier + 800, janvier + 900,biens,groupId ) ));
            bars.add(new BarEntry(9f, depenseViewModel.getTotalForBiens(janvier + 900, janvier + 1000,biens,groupId  ) ));
            bars.add(new BarEntry(10f, depenseViewModel.getTotalForBiens(janvier + 1000, janvier + 1100,biens,groupId  ) ));
            bars.add(new BarEntry(11f, depenseViewModel.getTotalForBiens(janvier + 1100, janvier + 1200,biens,groupId  ) ));
        }
        else {
            // Outside group mode the raw selection is passed as is, including "%" for all
            // properties.
            bars.add(new BarEntry(0f, depenseViewModel.getTotalForBien(janvier, janvier + 100, selectedBien))); // Jan
            bars.add(new BarEntry(1f, depenseViewModel.getTotalForBien(janvier + 100, janvier + 200, selectedBien))); // Fev
            bars.add(new BarEntry(2f, depenseViewModel.getTotalForBien(janvier + 200, janvier + 300, selectedBien)));
            bars.add(new BarEntry(3f, depenseViewModel.getTotalForBien(janvier + 300, janvier + 400, selectedBien)));// Apr
            bars.add(new BarEntry(4f, depenseViewModel.getTotalForBien(janvier + 400, janvier + 500, selectedBien))); //mai
            bars.add(new BarEntry(5f, depenseViewModel.getTotalForBien(janvier + 500, janvier + 600, selectedBien)));
            bars.add(new BarEntry(6f, depenseViewModel.getTotalForBien(janvier + 600, janvier + 700, selectedBien)));
            bars.add(new BarEntry(7f, depenseViewModel.getTotalForBien(janvier + 700, janvier + 800, selectedBien)));
            bars.add(new BarEntry(8f, depenseViewModel.getTotalForBien(janvier + 800, janvier + 900, selectedBien)));
            bars.add(new BarEntry(9f, depenseViewModel.getTotalForBien(janvier + 900, janvier + 1000, selectedBien)));
            bars.add(new BarEntry(10f, depenseViewModel.getTotalForBien(janvier + 1000, janvier + 1100, selectedBien)));
            bars.add(new BarEntry(11f, depenseViewModel.getTotalForBien(janvier + 1100, janvier + 1200, selectedBien)));
        }
        return bars;
    }



    /**
     * Builds twelve bars of monthly income over the same date ranges as buildDepenses. In group
     * mode it passes only the property references, with no group key.
     */
    private List<BarEntry> buildRevenus()
    {

        long janvier = Long.parseLong(year + "0101");

        List<BarEntry> bars = new ArrayList<>();

        // Same group test as in buildDepenses; "%" again skips the substring call.
        if ( selectedBien.length() > 3 &&  selectedBien.substring(0,2).contains("- ") ) //group is selected
        {
            List<String> biens = getBiens();
            bars.add(new BarEntry(0f, revenuViewModel.getTotalForBiens(janvier, janvier + 100,biens) )); // Jan
            bars.add(new BarEntry(1f, revenuViewModel.getTotalForBiens(janvier + 100, janvier + 200,biens ) )); // Fev
            bars.add(new BarEntry(2f, revenuViewModel.getTotalForBiens(janvier + 200, janvier + 300,biens ) ));
            bars.add(new BarEntry(3f, revenuViewModel.getTotalForBiens(janvier + 300, janvier + 400,biens ) ));// Apr
            bars.add(new BarEntry(4f, revenuViewModel.getTotalForBiens(janvier + 400, janvier + 500,biens  ) )); //mai
            bars.add(new BarEntry(5f, revenuViewModel.getTotalForBiens(janvier+ 500, janvier + 600,biens  )));
            bars.add(new BarEntry(6f, revenuViewModel.getTotalForBiens(janvier + 600, janvier + 700,biens  ) ));
            bars.add(new BarEntry(7f, revenuViewModel.getTotalForBiens(janvier + 700, janvier + 800,biens  ) ));
            bars.add(new BarEntry(8f, revenuViewModel.getTotalForBiens(janvier + 800, janvier + 900,biens ) ));
            bars.add(new BarEntry(9f, revenuViewModel.getTotalForBiens(janvier + 900, janvier + 1000,biens  ) ));
            bars.add(new BarEntry(10f, revenuViewModel.getTotalForBiens(janvier + 1000, janvier + 1100,biens  ) ));
            bars.add(new BarEntry(11f, revenuViewModel.getTotalForBiens(janvier + 1100, janvier + 1200,biens  ) ));
        } else
        {
            bars.add(new BarEntry(0f, revenuViewModel.getTotalForBien(janvier, janvier + 100, selectedBien))); // Jan
            bars.add(new BarEntry(1f, revenuViewModel.getTotalForBien(janvier + 100, janvier + 200, selectedBien))); // Fev
            bars.add(new BarEntry(2f, revenuViewModel.getTotalForBien(janvier + 200, janvier + 300, selectedBien)));
            bars.add(new BarEntry(3f, revenuViewModel.getTotalForBien(janvier + 300, janvier + 400, selectedBien)));// Apr
            bars.add(new BarEntry(4f, revenuViewModel.getTotalForBien(janvier + 400, janvier + 500, selectedBien))); //mai
            bars.add(new BarEntry(5f, revenuViewModel.getTotalForBien(janvier + 500, janvier + 600, selectedBien)));
            bars.add(new BarEntry(6f, revenuViewModel.getTotalForBien(janvier + 600, janvier + 700, selectedBien)));
            bars.add(new BarEntry(7f, revenuViewModel.getTotalForBien(janvier + 700, janvier + 800, selectedBien)));
            bars.add(new BarEntry(8f, revenuViewModel.getTotalForBien(janvier + 800, janvier + 900, selectedBien)));
            bars.add(new BarEntry(9f, revenuViewModel.getTotalForBien(janvier + 900, janvier + 1000, selectedBien)));
            bars.add(new BarEntry(10f, revenuViewModel.getTotalForBien(janvier + 1000, janvier + 1100, selectedBien)));
            bars.add(new BarEntry(11f, revenuViewModel.getTotalForBien(janvier + 1100, janvier + 1200, selectedBien)));
        }

        return bars;}

    /**
     * Looks up the selected group by the name after "- " and returns a key that other code can
     * match to expenses booked on the group itself.
     */
    private String getGroupKey() {

        DatabaseApp.getInstance(this.getContext()).getLeaseDao();
        BienDao bienDao = DatabaseApp.getInstance(this.getContext()).getBienDao();
        Owner group = null;
        if (selectedBien.substring(0, 2).contains("- ")) {  //a property group is selected, look it up by its name
            {
                group = bienDao.findByBienId(selectedBien.substring(2));
                }
        }

        // With group id 7 the key is "GROUP:7"; it is "0" when the selection is not a group or the
        // lookup returns null.
        if ( group != null )
        return "GROUP:"+group.getId();
        else return "0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passing false for attach leaves adding the view to the container to the fragment
        // framework.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_bilan_graph, container, false);

        PreferenceManager.getDefaultSharedPreferences(getContext());
        // Placeholder only; it is overwritten a few lines below from the property spinner.
        selectedBien = getString(R.string.Tous_les_biens);

        final Spinner yearSpinner = (Spinner) rootView.findViewById(R.id.spinnerYear);

        SpinnerHelper.fillPropertySpinner(rootView, this.getContext());

        // year is read after the spinners are filled, so it holds the year spinner's default
        // entry.
        SpinnerHelper.fillYearSpinner(rootView, this.getContext());
            //fill it now with default value.
            year =  String.valueOf(yearSpinner.getSelectedItem());


        final Spinner bienSpinner = (Spinner) rootView.findViewById(R.id.spinnerBien);
        // The all-properties entry is matched by its localized label and mapped to "%".
        if (String.valueOf(bienSpinner.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
            selectedBien = "%";
        } else {
            selectedBien = String.valueOf(bienSpinner.getSelectedItem());
        }

        RentalViewModel rentalModelView = ViewModelProviders.of(this).get(RentalViewModel.class);
        TenantViewModel tenantViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);

         // Both view models are scoped to this fragment, so they are reused for as long as the
         // fragment lives.
         revenuViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
         depenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

         final BarChart chartRevenu = (BarChart) rootView.findViewById(R.id.chartRevenu);
         final BarChart chartDepenses = (BarChart) rootView.findViewById(R.id.chartDepenses);

        //IL faut mettre le spinner sur l'annee actuel par defaut
        yearSpinner.setSelection(SpinnerHelper.indexOfItem(yearSpinner,String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // The charts are drawn only from these two listeners; onCreateView itself builds no bars.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both spinners are read again here, because the query depends on the year and the
                // property together.
                year = String.valueOf(yearSpinner.getSelectedItem());

                if (String.valueOf(bienSpinner.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
                    selectedBien = "%";
                } else {
                    selectedBien = bienSpinner.getSelectedItem().toString();
                }

                Log.d("Bilan","loading data from bien "+selectedBien +", and year "+ year );

                // Income is drawn in green and expenses in red. Each drawChart call replaces the
                // chart's data entirely.
                drawChart(buildRevenus(), getString(R.string.revenus), ContextCompat.getColor(getContext(),R.color.colorGreen),chartRevenu);
                drawChart(buildDepenses(), getString(R.string.depenses), ContextCompat.getColor(getContext(),R.color.colorRed),chartDepenses);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        // Same steps as the year listener, so a change to either spinner leaves both charts in the
        // same state.
        bienSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                year = String.valueOf(yearSpinner.getSelectedItem());

                if (String.valueOf(bienSpinner.getSelectedItem()).equals(getString(R.string.Tous_les_biens))) {
                    selectedBien = "%";
                } else {
                    selectedBien = bienSpinner.getSelectedItem().toString();
                }

                Log.d("Bilan","loading data from bien "+selectedBien +", and year "+ year );

                drawChart(buildRevenus(), getString(R.string.revenus), ContextCompat.getColor(getContext(),R.color.colorGreen),chartRevenu);

                drawChart(buildDepenses(), getString(R.string.depenses), ContextCompat.getColor(getContext(),R.color.colorRed),chartDepenses);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        Button bsee = (Button) rootView.findViewById(R.id.bOpenDetails);
        bsee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), BilanBienActivity.class);
                // The request is started on the host activity with request code 1, so its result
                // goes to the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Bilan","View created");

    }



    /**
     * Renders twelve monthly bars on a chart, with month names under the bars and whole-number
     * currency values above them. Both y axes are hidden.
     */
    private void drawChart(List<BarEntry> bars, String chartLabel, int chartColor, BarChart chart)
    {

        // The label order must match the bar x positions 0 to 11, because the axis formatter uses
        // the x value as the index into this list.
        ArrayList<String> xAxisLabel = new ArrayList<>();

        xAxisLabel.add(getString(R.string.Jan_)); // Jan
        xAxisLabel.add(getString(R.string.Feb_)); // Fev
        xAxisLabel.add(getString(R.string.Mar_)); // Mar
        xAxisLabel.add(getString(R.string.Avr_)); // Apr
        xAxisLabel.add(getString(R.string.Mai)); // mai
        xAxisLabel.add(getString(R.string.Jui_)); // Jun
        xAxisLabel.add(getString(R.string.Juillet)); //ju
        xAxisLabel.add(getString(R.string.Aou_)); //au
        xAxisLabel.add(getString(R.string.Sep_)); //sept
        xAxisLabel.add(getString(R.string.Oct_)); //oc
        xAxisLabel.add(getString(R.string.Nov_)); //nov
        xAxisLabel.add(getString(R.string.Dec_)); //dec

        BarDataSet barDataSet = new BarDataSet(bars, chartLabel);
        barDataSet.setColor(chartColor);
        barDataSet.setValueTextSize(7);

        XAxis xAxis = chart.getXAxis();
        // IndexAxisValueFormatter turns x = 3 into the label at index 3, which is April.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabel));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Padding half a unit on each side keeps the first and last bars fully visible; with width
        // 0.9, the bar at 0 spans −0.45 to 0.45.
        chart.getXAxis().setAxisMinimum(-0.5f);
        chart.getXAxis().setAxisMaximum(11.5f);
        // Bars start from zero rather than from the smallest value in the data.
        chart.getAxisLeft().setAxisMinimum(0);
        // With both y axes disabled, the only values shown are the numbers printed on the bars.
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        // A granularity of 1 keeps labels at whole x values, so a month name is never repeated
        // between bars.
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawGridLines(false);

        BarData data = new BarData(barDataSet);
        data.setBarWidth(barAlpha);
        // Values on the bars are printed through the formatter below instead of the library's
        // default decimal format.
        data.setValueFormatter(new IntegerValueFormatter());

        chart.setData(data);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // invalidate makes the chart redraw with the new data.
        chart.invalidate();
    }

    /**
     * An inner class, not a static nested one, because it uses the fragment's getContext() to add
     * the currency.
     */
    public class IntegerValueFormatter implements IValueFormatter {

        private DecimalFormat decimalFormat;

        public IntegerValueFormatter() {
            // This pattern has no grouping separator and no decimals. DecimalFormat rounds
            // half-even by default, so 1234.5 gives "1234", 1235.5 gives "1236" and −12.4 gives
            // "-12".
            decimalFormat = new DecimalFormat("########0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                  ViewPortHandler viewPortHandler) {
            // shows the value without decimals, with the currency
            return FloatHelper.formatStringWithCurrency(decimalFormat.format(value),getContext());
        }
    }

}
