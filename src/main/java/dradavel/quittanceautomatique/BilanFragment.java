/*
 * Hosts the yearly report screen. It sets the activity title, then places the report pages from
 * BilanPagerAdapter in a pager with one tab per page. The pages are child fragments, so they
 * belong to this fragment's child manager and are removed along with it.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import dradavel.quittanceautomatique.adapter.BilanPagerAdapter;
import dradavel.quittanceautomatique.gui.HeightWrappingViewPager;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class BilanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_bilan, container, false);

        RentalViewModel rentalViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

        TenantViewModel tenantViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);

        LeaseViewModel leaseViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);

        ExpenseViewModel expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

        getActivity().setTitle(getString(R.string.Bilan));

        BarChart chartRevenu = (BarChart) rootView.findViewById(R.id.chartRevenu);
        BarChart chartDepenses = (BarChart) rootView.findViewById(R.id.chartDepenses);

        HeightWrappingViewPager mViewPager = (HeightWrappingViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        mViewPager.setAdapter(new BilanPagerAdapter(getChildFragmentManager(), getContext()));
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their views and spinner selections.
        mViewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        // Builds the tabs from the adapter's page titles and keeps the selected tab and page in
        // step.
        tabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
