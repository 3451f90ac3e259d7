/*
 * Displays a list of records from PaymentViewModel2 in a TravauxAdapter, which also receives three
 * more view models; all four are scoped to this fragment. onCreateView builds the view, observes
 * getAll with the view's lifecycle, then attaches the adapter to a vertical RecyclerView. The
 * static factory passes two strings through the argument bundle.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import dradavel.quittanceautomatique.adapter.TravauxAdapter;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.PaymentViewModel2;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel2;

public class TravauxFragment extends Fragment {

    private PaymentViewModel2 artisanViewModel;
    private TravauxAdapter artisansAdapter;
    private ExpenseViewModel scheduleViewModel;
    private TenantViewModel2 travauxViewModel;
    private RentalViewModel offerViewModel;

    /**
     * Arguments survive recreation, so a rebuilt fragment gets the same two strings under the keys
     * param1 and param2.
     */
    public static TravauxFragment newInstance(String param1, String param2) {
        TravauxFragment fragment = new TravauxFragment();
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
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_travaux, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        // ViewModelProviders returns the same instances for this fragment each time the view is
        // rebuilt, so data held in them outlives the view.
        artisanViewModel = ViewModelProviders.of(this).get(PaymentViewModel2.class);
        travauxViewModel = ViewModelProviders.of(this).get(TenantViewModel2.class);
        offerViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
        scheduleViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        // Tied to the view lifecycle, this observer goes away with the view, so a new view does
        // not stack observers. Delivery starts only once the view is started, after
        // artisansAdapter is assigned below.
        artisanViewModel.getAll().observe(getViewLifecycleOwner(), artisans -> artisansAdapter.setData(artisans));

        artisansAdapter = new TravauxAdapter(getActivity(), artisanViewModel, travauxViewModel, offerViewModel, scheduleViewModel);
        final RecyclerView piecesList = rootView.findViewById(R.id.rvArtisansLis);
        // A vertical linear layout, with default animations for item insert, remove and change.
        piecesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        piecesList.setItemAnimator(new DefaultItemAnimator());
        piecesList.setAdapter(artisansAdapter);
        return rootView;
    }
}
