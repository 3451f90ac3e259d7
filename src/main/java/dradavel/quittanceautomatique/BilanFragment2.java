/*
 * Builds a one-shot dashboard when the view is inflated. It counts occupied properties against all
 * properties. For the current and then the previous calendar month it shows the amount collected,
 * the amount still pending and the share collected. Last it shows year-to-date cash flow and
 * profitability. Every figure is read synchronously from the three view models at creation, so
 * nothing updates while the screen is shown. The month blocks shift two shared Calendar objects in
 * place, so the current month must be handled before the previous one.
 */
package dradavel.quittanceautomatique;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;

/**
 * Overview of property occupancy, monthly rent collection and yearly KPIs.
 */
public class BilanFragment2 extends Fragment {

    /**
     * Each view model is fetched with ViewModelProviders.of(this) in onCreateView, so all three
     * are scoped to this fragment and are null before the view is created.
     */
    private RentalViewModel propertyViewModel;
    private LeaseViewModel incomesViewModel;
    private ExpenseViewModel expensesViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_bilan_overview, container, false);

        propertyViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
        incomesViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        expensesViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

        PreferenceManager.getDefaultSharedPreferences(getContext());

        //Init Bien Loué Data
        TextView tvOccupancyRateLegend = (TextView) fragment.findViewById(R.id.tvOccupancyRateLegend);
        Calendar calendar = Calendar.getInstance();
        // Today's date as an eight-digit year, month, day string; every property is checked
        // against it below.
        String DATE_NOW = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
        List<Property> allProperties = propertyViewModel.getAllRentals();
        int propertyOccupationRate = 0;

        for (int i = 0; i < allProperties.size(); i++) {
            // A property counts as occupied when countRentalsByYear returns anything other than
            // zero for its reference and today's date string, so the variable holds a count of
            // properties and the percentage is derived from it later.
            if (propertyViewModel.countRentalsByYear(allProperties.get(i).getReference(), DATE_NOW) != 0) {
                propertyOccupationRate++;
            }
        }

        tvOccupancyRateLegend.setText(String.valueOf(propertyOccupationRate) + " / " + allProperties.size() + " " + getString(R.string.biens));
        ProgressBar pbOccupancy = (ProgressBar) fragment.findViewById(R.id.pbOccupancy);
        // Integer division truncates: 2 occupied of 3 gives 200 / 3 = 66. With no properties the
        // bar is shown full instead of dividing by zero, and since 0 equals 0 the test below also
        // tints it.
        if (allProperties.size() != 0) {
            pbOccupancy.setProgress((propertyOccupationRate * 100) / allProperties.size());
        } else {
            pbOccupancy.setProgress(100);
        }
        // The primary-colour tint is applied only when every property is occupied; otherwise the
        // bar keeps its drawable's own colour.
        if (propertyOccupationRate == allProperties.size()) {
            pbOccupancy.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        Calendar myCalendarStart = Calendar.getInstance();
        Calendar myCalendarEnd = Calendar.getInstance();

        TextView tvMoisCourantTitle = (TextView) fragment.findViewById(R.id.tvRentMoisCourant);
        tvMoisCourantTitle.setText(DateFormats.toMonthLabel(myCalendarStart));
        // Both calendars keep today's time of day but move to the first and last day of the
        // current month, giving the range passed as date numbers to the lease sums.
        myCalendarStart.set(Calendar.DAY_OF_MONTH, myCalendarStart.getActualMinimum(Calendar.DAY_OF_MONTH));
        myCalendarEnd.set(Calendar.DAY_OF_MONTH, myCalendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));

        TextView tvRentLegendStartValue2 = (TextView) fragment.findViewById(R.id.tvRentLegendStartValue2);
        // Collected amount for the month, and on the next label the pending amount, each formatted
        // with the currency through FloatHelper.
        tvRentLegendStartValue2.setText(FloatHelper.formatLongWithCurrency(incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)), getContext()));

        TextView tvRentLegendEndValue2 = (TextView) fragment.findViewById(R.id.tvRentLegendEndValue2);
        tvRentLegendEndValue2.setText(FloatHelper.formatLongWithCurrency(incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)), getContext()));

        int rentLoyer2 = 0;
        ProgressBar pbRent2 = (ProgressBar) fragment.findViewById(R.id.pbRent2);

        // Share collected is collected * 100 / (pending + collected), truncated: 800 collected and
        // 200 pending give 80000 / 1000 = 80. When nothing is pending the bar is set to 100 even
        // if nothing was collected, which also avoids a zero divisor; only 100 triggers the tint.
        if (incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) != 0) {
            rentLoyer2 = (incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) * 100) / (incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) + incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)));
        } else {
            rentLoyer2 = 100;
        }

        pbRent2.setProgress(rentLoyer2);
        if (rentLoyer2 == 100) {
            pbRent2.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }

        // The same two calendars are moved back one month so the previous month can reuse them.
        myCalendarStart.add(Calendar.MONTH, -1);
        myCalendarEnd.add(Calendar.MONTH, -1);

        // The day bounds must be reset after the shift because adding a month keeps or clamps the
        // day: a range end on April 30 becomes March 30, and resetting it to the actual maximum
        // restores March 31. The start is reset the same way.
        myCalendarStart.set(Calendar.DAY_OF_MONTH, myCalendarStart.getActualMinimum(Calendar.DAY_OF_MONTH));
        myCalendarEnd.set(Calendar.DAY_OF_MONTH, myCalendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        TextView tvMoisPrecedentTitle = (TextView) fragment.findViewById(R.id.tvRentMoisPrecedent);
        tvMoisPrecedentTitle.setText(DateFormats.toMonthLabel(myCalendarStart));

        TextView tvRentLegendStartValue = (TextView) fragment.findViewById(R.id.tvRentLegendStartValue);
        tvRentLegendStartValue.setText(FloatHelper.formatLongWithCurrency(incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)), getContext()));

        TextView tvRentLegendEndValue = (TextView) fragment.findViewById(R.id.tvRentLegendEndValue);
        tvRentLegendEndValue.setText(FloatHelper.formatLongWithCurrency(incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)), getContext()));

        int rentLoyer = 0;
        ProgressBar pbRent = (ProgressBar) fragment.findViewById(R.id.pbRent);

        // Same calculation and 100 fallback as for the current month, applied to the previous
        // month's range.
        if (incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) != 0) {
            rentLoyer = (incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) * 100) / (incomesViewModel.sumPending(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)) + incomesViewModel.sumRentAndCharges(DateFormats.toDateNumber(myCalendarStart), DateFormats.toDateNumber(myCalendarEnd)));
        } else {
            rentLoyer = 100;
        }

        pbRent.setProgress(rentLoyer);
        if (rentLoyer == 100) {
            pbRent.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }


        //KPIs :
        long date_start = Long.parseLong(Calendar.getInstance().get(Calendar.YEAR) + "0101");
        TextView tvKPICashFlowValue = (TextView) fragment.findViewById(R.id.tvKPICashFlowValue);
        // The year-to-date range runs from January 1 of the current year, built by appending 0101
        // to the year digits, up to today's date number. Cash flow is incomes from
        // sumRentAndCharges minus the total returned by countExpensesBetween over that range.
        long totalIncomes = incomesViewModel.sumRentAndCharges(date_start, DateFormats.toDateNumber(Calendar.getInstance()));
        long totaExpenses = expensesViewModel.countExpensesBetween(date_start, DateFormats.toDateNumber(Calendar.getInstance()));
        long cashFlow = totalIncomes - totaExpenses;
        Log.d("computeCashFlow", "Incomes : " + incomesViewModel.sumRentAndCharges(date_start, DateFormats.toDateNumber(Calendar.getInstance())) + " / Expenses : " + expensesViewModel.countExpensesBetween(date_start, DateFormats.toDateNumber(Calendar.getInstance())) + " = " + cashFlow);
        // A negative cash flow is shown in red; the text colour is changed only in that case.
        if (cashFlow < 0) {
            tvKPICashFlowValue.setTextColor(getResources().getColor(R.color.colorRed));
        }
        tvKPICashFlowValue.setText(FloatHelper.formatLongWithCurrency(cashFlow, getContext()));

        TextView tvKPIProfitabilityValue = (TextView) fragment.findViewById(R.id.tvKPIProfitabilityValue);
        // Profitability has no meaning without income, so zero income shows N/A and skips the
        // division.
        if (totalIncomes != 0) {
            // Profitability is (incomes - expenses) / incomes * 100 in float: 1000 in and 250 out
            // give 750 / 1000 * 100 = 75. Expenses above income give a negative value, which is
            // shown in red.
            float profitability = ((Float.valueOf(String.valueOf(totalIncomes)) - Float.valueOf(String.valueOf(totaExpenses))) / Float.valueOf(String.valueOf(totalIncomes))) * 100;
            if (profitability < 0) {
                tvKPIProfitabilityValue.setTextColor(getResources().getColor(R.color.colorRed));
            }
            tvKPIProfitabilityValue.setText(FloatHelper.formatAmount(Float.valueOf(FloatHelper.roundToCents(profitability))) + " %");
        } else {
            tvKPIProfitabilityValue.setText("N/A");
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; when the fragment is created without a bundle nothing is read.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Bilan", "View created");
    }
}
