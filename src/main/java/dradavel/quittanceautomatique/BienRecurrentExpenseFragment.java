/*
 * Shows one property's financial summary for the current calendar year along with its recurring
 * expenses, keyed by the "idBien" extra of the hosting activity's intent. onCreateView reads
 * expense and income totals from the first of January to today, then shows both totals and their
 * difference. A LiveData observer fills the recurring-expense list adapter. Icons open the full
 * balance activity and the recurring-expense editor.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import dradavel.quittanceautomatique.adapter.RecurrentExpenseAdapter;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;

public class BienRecurrentExpenseFragment extends Fragment {

    private LeaseViewModel incomeViewModel;
    private ExpenseViewModel expenseViewModel;
    private RentalViewModel2 recurrentExpenseViewModel;
    private  RecurrentExpenseAdapter recurrentExpenseAdapter;
    /**
     * Read from the activity intent only while still null; it may stay null when the intent lacks
     * the extra and is still passed to every query.
     */
    String bienId=null;



    /**
     * Stores both strings under "param1" and "param2"; onCreate reads them but keeps neither.
     */
    public static BienRecurrentExpenseFragment newInstance(String param1, String param2) {
        BienRecurrentExpenseFragment fragment = new BienRecurrentExpenseFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bien_recurrent_expense, container, false);
        PreferenceManager.getDefaultSharedPreferences(getContext());
        recurrentExpenseViewModel= ViewModelProviders.of(this).get(RentalViewModel2.class);
        incomeViewModel= ViewModelProviders.of(this).get(LeaseViewModel.class);
        expenseViewModel= ViewModelProviders.of(this).get(ExpenseViewModel.class);

        if (bienId == null) {
            bienId = getActivity().getIntent().getStringExtra("idBien");
        }

        TextView tvSoldeNet = (TextView) rootView.findViewById(R.id.tvOverviewNET);
        TextView tvOverviewTitle = (TextView) rootView.findViewById(R.id.tvOverviewTitle);
        tvOverviewTitle.setText(getString(R.string.Bilan_financier)+" "+Calendar.getInstance().get(Calendar.YEAR));
        // Appending "0101" to the four-digit year gives the yyyyMMdd number of the first of
        // January; yearEnd comes from DateFormats.toDateNumber for the current moment, and both
        // bounds go unchanged to the two totals queries.
        Long yearStart=Long.valueOf(Calendar.getInstance().get(Calendar.YEAR)+"0101");
        Long yearEnd= DateFormats.toDateNumber(Calendar.getInstance());

        TextView tvOverviewExpenses = (TextView) rootView.findViewById(R.id.tvOverviewExpenses);
        // Both totals are longs computed synchronously here and formatted with the currency by
        // FloatHelper.
        long expenses = expenseViewModel.getTotalForBien(yearStart,yearEnd,bienId);
        long profit = incomeViewModel.getTotalForBien(yearStart,yearEnd,bienId);
        // Only incomes strictly above expenses switch the net text to the primary colour; equal or
        // lower totals keep the layout's colour.
        if (profit>expenses){
            tvSoldeNet.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        tvOverviewExpenses.setText("- "+ FloatHelper.formatLongWithCurrency(expenses,getContext()));
        TextView tvOverviewRents = (TextView) rootView.findViewById(R.id.tvIncomes);
        tvOverviewRents.setText(FloatHelper.formatLongWithCurrency(profit,getContext()));

        ImageView ivView = (ImageView) rootView.findViewById(R.id.homeView);
        // Net is incomes minus expenses, so 1200 in incomes and 300 in expenses show 900; a larger
        // expense total shows a negative value.
        tvSoldeNet.setText(FloatHelper.formatLongWithCurrency(profit-expenses,getContext()));
        ivView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BilanBienActivity.class);
                intent.putExtra("idBien", String.valueOf(bienId));
                getContext().startActivity(intent);
            }
        });

        // Updates arrive once the view lifecycle is active, after this method returns, so the
        // adapter created just below exists when setExpenses runs.
        recurrentExpenseViewModel.searchByName(bienId).observe(getViewLifecycleOwner(), expenses1
                -> {

            recurrentExpenseAdapter.setExpenses(expenses1);
        });

        recurrentExpenseAdapter = new RecurrentExpenseAdapter(getContext(),recurrentExpenseViewModel);
        RecyclerView rvTermsAndConditionsID = rootView.findViewById(R.id.rvExpLis);
        RecyclerView.LayoutManager termsAndConditionsLayoutManager = new LinearLayoutManager(getContext());
        rvTermsAndConditionsID.setLayoutManager(termsAndConditionsLayoutManager);
        rvTermsAndConditionsID.setItemAnimator(new DefaultItemAnimator());
        rvTermsAndConditionsID.setAdapter(recurrentExpenseAdapter);

        ImageView actionAdd =rootView.findViewById(R.id.homeAdd);
        actionAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RecurrentExpenseActivity.class);
                intent.putExtra("idBien", String.valueOf(bienId));
                // Opens the recurring-expense editor for this id with request code 100.
                startActivityForResult(intent, 100);
            }
        });

        return rootView;
    }


    /**
     * Results of activities started here arrive with their request codes and are ignored; the list
     * refreshes through the observed LiveData instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
