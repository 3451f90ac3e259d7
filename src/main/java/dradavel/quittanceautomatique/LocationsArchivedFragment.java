/*
 * Shows, as a list, the tenants that watchTenantsByOwner returns for one property id and today's
 * date. onCreateView creates five fragment-scoped view models, reads the property id from the
 * hosting activity's intent and observes the query, and every emission replaces the adapter's
 * contents. The same view models are also passed to the LocationAdapter that backs the
 * RecyclerView.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dradavel.quittanceautomatique.adapter.LocationAdapter;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class LocationsArchivedFragment extends Fragment {

    private LocationAdapter locationAdapter;

    private TenantViewModel locationViewModel;
    private LeaseViewModel revenueViewModel;
    private ExpenseViewModel expenseViewModel;
    private RentalViewModel bienViewModel;
    private OwnerViewModel archiveViewModel;
    /**
     * Read from the activity intent's "idBien" extra only while it is still null.
     */
    private String bienId;

    public LocationsArchivedFragment() {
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

    public static LocationsArchivedFragment newInstance(String param1, String param2) {
        // The two strings are stored under "param1" and "param2" so the framework can restore them
        // when it recreates the fragment.
        LocationsArchivedFragment fragment = new LocationsArchivedFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                R.layout.fragment_bien_location_archivees,
                container, false
        );

        // All five view models are scoped to this fragment and created before the adapter, which
        // receives them as constructor arguments.
        revenueViewModel = ViewModelProviders.of(this).get(
                LeaseViewModel.class);
        expenseViewModel = ViewModelProviders.of(this).get(
                ExpenseViewModel.class);
        locationViewModel = ViewModelProviders.of(this).get(
                TenantViewModel.class);
        bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
        archiveViewModel = ViewModelProviders.of(this).get(
                OwnerViewModel.class);

        if (bienId == null) {
            bienId = getActivity().getIntent().getStringExtra("idBien");
        }

        // Today as an eight-digit yyyyMMdd string in the device's default time zone, passed to the
        // tenant query together with the property id.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
        String today = myFormat.format(calendar.getTime());

        // The lambda reads locationAdapter when it runs, not when it is registered. LiveData
        // delivers only once this fragment is started, which is after the assignment below has
        // run, so the field is set by then.
        locationViewModel.watchTenantsByOwner(bienId, today)
                .observe(this, locataires -> locationAdapter.setLocations(locataires));

        locationAdapter = new LocationAdapter(
                getActivity(),
                revenueViewModel,
                locationViewModel,
                expenseViewModel,
                bienViewModel,
                archiveViewModel
        );
        // A vertical list with default item animations, bound to the adapter that the observer
        // above fills.
        RecyclerView recyclerView = view.findViewById(R.id.rvLocationsLis);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(locationAdapter);

        return view;
    }
}
