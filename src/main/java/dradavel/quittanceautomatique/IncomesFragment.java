/*
 * Shows the list of receipts awaiting validation. Before building the list it fetches the
 * contracts current today and runs IncomeHelper.updateIncomes on each. It then binds a
 * RentAdapter2 fed by a LiveData of all leases, so later changes such as a swipe deletion reach
 * the list through that observer. Swipes are handled by IncomeSwipeCallback, which reads this
 * fragment's package-private view model and adapter.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.adapter.RentAdapter2;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class IncomesFragment extends Fragment {

    private ExpenseViewModel expensesViewModel;
    private TenantViewModel dueRentViewModel;
    /**
     * Package-private so IncomeSwipeCallback and DeleteClickListener can reach the lease view
     * model and the adapter; both are set in onCreateView.
     */
    LeaseViewModel incomesViewModel;
    RentAdapter2 incomeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_incomes, container, false);
        RecyclerView rvRentList;

        getActivity().setTitle(getString(R.string.quittance_a_valider));
        ConstraintLayout layout = (ConstraintLayout) view.findViewById(R.id.tvError);

        PreferenceManager.getDefaultSharedPreferences(getContext());

        dueRentViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
        incomesViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        expensesViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        Calendar today = Calendar.getInstance();
        String DATE_NOW = new SimpleDateFormat("yyyyMMdd").format(today.getTime());
        // Contracts are looked up with today's date as an eight-digit year, month, day string.
        List<Contract> mContractList = dueRentViewModel.getTenantsByHouse(DATE_NOW);

        // Each non-null contract has its incomes updated against the receipt DAO, with false as
        // the last argument. This runs every time the view is created, before leases are counted
        // or observed.
        for (int i = 0; i < mContractList.size(); i++) {
            if (mContractList.get(i) != null) {
                Log.d("Calcul de loyer", "Calcul des nouveaux elements pour " + String.valueOf(mContractList.get(i).getId()));
                IncomeHelper.updateIncomes(getContext(), mContractList.get(i), DatabaseApp.getInstance(getContext()).getQuittanceDao(), false);
            }
        }

        rvRentList = (RecyclerView) view.findViewById(R.id.rvIncomesLis);

        // The error panel is made visible only when there are no leases at creation; nothing here
        // hides it again.
        if (incomesViewModel.countLeases() == 0) {
            layout.setVisibility(View.VISIBLE);
        }

        // The lambda reads the incomeAdapter field when a value arrives, not now. LiveData
        // delivers only once the view lifecycle has started, which is after this method has
        // assigned the adapter.
        incomesViewModel.watchAllLeases().observe(getViewLifecycleOwner(), incomes -> incomeAdapter.setData(incomes));

        incomeAdapter = new RentAdapter2(getContext(), incomesViewModel, expensesViewModel, dueRentViewModel);
        rvRentList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRentList.setItemAnimator(new DefaultItemAnimator());
        rvRentList.setAdapter(incomeAdapter);
        // Drag flags are 0, with left and right swipe flags; the container passed here becomes the
        // parent of the deletion Snackbar.
        new ItemTouchHelper(new IncomeSwipeCallback(this, 0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, container)).attachToRecyclerView(rvRentList);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdManager.setupBannerAd(view, getContext());
    }
}
