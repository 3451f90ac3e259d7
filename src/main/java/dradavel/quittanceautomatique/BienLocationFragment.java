/*
 * Builds the detail screen for one rental property, identified by the "idBien" extra of the
 * hosting activity's intent. onCreateView loads the property through the view models and shows its
 * image, title and owner name. It then looks for a contract active today: if one exists it
 * refreshes incomes and counts leases still to validate, and the status line is coloured and
 * worded from that result. Two RecyclerViews are filled by LiveData observers: the contracts for
 * the property and its last five rents. Icons open the editing, new-contract and income-history
 * activities, and onResume hides the activity's shared loading bar that the edit icon shows.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.adapter.LocationAdapter;
import dradavel.quittanceautomatique.adapter.RentAdapter2;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;

public class BienLocationFragment extends Fragment {

    private LeaseViewModel incomeViewModel;
    private ExpenseViewModel expenseViewModel;
    private OwnerViewModel tenantViewModel;
    private LocationAdapter locationAdapter;
    /**
     * Id of the displayed property, read once from the activity intent while still null and then
     * reused each time the view is recreated.
     */
    private String bienId;
    private RentalViewModel bienViewModel;
    private TenantViewModel locationViewModel;
    /**
     * Contract active today, or null when the property is shown as not occupied.
     */
    private Contract rental;

    @Override
    public void onResume() {
        // Hides the loading bar that the edit icon makes visible before starting BienEditActivity,
        // so it is gone when the user comes back; the activity's content view must hold
        // R.id.pbLoading.
        super.onResume();
        ((ProgressBar) getActivity().getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.pbLoading)).setVisibility(View.INVISIBLE);
    }

    private Property property;
    private RentAdapter2 lastRentAdapter;

    /**
     * Puts both strings in the arguments under "param1" and "param2"; onCreate reads them but
     * keeps neither, so the property shown depends only on the activity intent.
     */
    public static BienLocationFragment newInstance(String param1, String param2) {
        BienLocationFragment fragment = new BienLocationFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_bien_location, container, false);

        locationViewModel = ViewModelProviders.of(BienLocationFragment.this).get(TenantViewModel.class);
        // Only the first view creation reads the intent; a later onCreateView keeps the id already
        // stored.
        if (bienId == null) {
            bienId = getActivity().getIntent().getStringExtra("idBien");
        }
        // Without an id nothing is bound and the bare inflated layout is returned.
        if (bienId != null) {

            bienViewModel = ViewModelProviders.of(BienLocationFragment.this).get(RentalViewModel.class);
            incomeViewModel = ViewModelProviders.of(BienLocationFragment.this).get(LeaseViewModel.class);
            expenseViewModel = ViewModelProviders.of(BienLocationFragment.this).get(ExpenseViewModel.class);
            tenantViewModel = ViewModelProviders.of(BienLocationFragment.this).get(OwnerViewModel.class);
            RentalViewModel2 rentalViewModel = ViewModelProviders.of(BienLocationFragment.this).get(RentalViewModel2.class);

            // findRental returns the Property directly, called here on the main thread, or null
            // when the id matches nothing, which leads to the Snackbar branch below.
            property = bienViewModel.findRental(bienId);
            if (property != null) {

                ImageView actionEdit = rootView.findViewById(R.id.homeEditMode);
                actionEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ProgressBar) getActivity().getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.pbLoading)).setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getContext(), BienEditActivity.class);
                        intent.putExtra("idBien", bienId);
                        startActivity(intent);
                    }
                });

                ImageView ivBien =(ImageView) rootView.findViewById(R.id.imageHome);
                property.displayIcon("image", ivBien,getContext().getFilesDir().getPath());

                TextView tvAdresse = (TextView) rootView.findViewById(R.id.tvAdresse);
                TextView tvProprietaire = (TextView) rootView.findViewById(R.id.tvProprietaire);

                tvAdresse.setText(property.getTitle());
                // The owner is fetched twice, once for the null test and once for the name, using
                // the property's getUpdatedAt() value as the key; with no owner the text is empty.
                tvProprietaire.setText(tenantViewModel.getOwner(property.getUpdatedAt())!=null?tenantViewModel.getOwner(property.getUpdatedAt()).getName():"");

                Calendar c = Calendar.getInstance();
                // yyyyMMdd puts the year first, then two-digit month and day, so later days give
                // larger strings and larger numbers; the same text is passed to the contract
                // queries and parsed as a long for the lease count.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                String today = df.format(c.getTime());
                // Contracts are looked up by the property's getReference() value, not by bienId.
                rental= locationViewModel.findTenantByCode(property.getReference(),today);
                TextView tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);

                if (rental!=null) {
                    // The incomes update runs before the count so the count reads the data as
                    // updated.
                    IncomeHelper.updateIncomes(getContext(),rental,
                            DatabaseApp.getInstance(getContext()).getQuittanceDao(),false);
                    int count = incomeViewModel.countLeasesForTenant(rental.getId(), Long.parseLong(today));
                    // A non-zero count shows "<count> <text>" in orange, and tapping it reopens
                    // MainActivity on the "quittance" fragment and finishes this activity; zero
                    // shows the up-to-date text in the primary colour.
                    if (count!=0){
                        tvStatus.setTextColor(getResources().getColor(R.color.colorOrange));
                        tvStatus.setText(String.valueOf(count)+" "+getString(R.string.loyers_a_valider___));
                        tvStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent myIntent = new Intent(getContext(), MainActivity.class);
                                myIntent.putExtra("fragment", "quittance");
                                getActivity().startActivity(myIntent);
                                getActivity().finish();
                            }
                        });
                    } else{
                        tvStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvStatus.setText(getString(R.string.Paiement_des_loyers_à_jour));
                    }
                }else {
                    // No contract active today: red "not occupied" status, with no click handler
                    // set.
                    tvStatus.setTextColor(getResources().getColor(R.color.colorRed));
                    tvStatus.setText(getString(R.string.non_occupé));
                }

                Log.d("Adapter", "OnCreate with new bien");
                RecyclerView rvLocations = rootView.findViewById(R.id.rvLocationsLis);

                Log.d("BienLocationFragment", "Find location from "+today);
                // Updates arrive only while the view lifecycle is active, which begins after this
                // method returns, so locationAdapter, assigned just below, exists when the lambda
                // runs.
                locationViewModel.watchTenants(property.getReference(),today).observe(getViewLifecycleOwner(), (List<Contract> locations)
                        -> {
                    locationAdapter.setLocations(locations);
                });
                locationAdapter = new LocationAdapter(getContext(), incomeViewModel, locationViewModel, expenseViewModel,bienViewModel,tenantViewModel);
                RecyclerView.LayoutManager transactionsHistoryLayoutManager = new LinearLayoutManager(getContext());
                rvLocations.setLayoutManager(transactionsHistoryLayoutManager);
                rvLocations.setItemAnimator(new DefaultItemAnimator());

                rvLocations.setAdapter(locationAdapter);

                //AddLocation
                ImageView actionAdd = rootView.findViewById(R.id.homeAdd);
                actionAdd.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        // The check is repeated at click time, but with the day computed when the
                        // view was built; an active contract first asks for confirmation, then
                        // both paths open EditLocationActivity with request code 1.
                        if (locationViewModel.findTenantByCode(property.getReference(),today)!=null){
                            new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.location_en_cours))
                                    .setMessage(getString(R.string.Un_locataire_est_déjà_déclaré_pour_ce_bien__)+" "+getString(R.string.collocataire_message))
                                    .setNegativeButton(getString(R.string.non), null).setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent intent = new Intent(getContext(), EditLocationActivity.class);
                                    intent.putExtra("idBien", String.valueOf(property.getReference()));
                                    startActivityForResult(intent, 1);
                                }
                            }).show();
                        } else {
                            Intent intent = new Intent(getContext(), EditLocationActivity.class);
                            intent.putExtra("idBien", String.valueOf(property.getReference()));
                            startActivityForResult(intent, 1);
                        }

                    }
                });


                //Last Rent
                RecyclerView rvLastRents = rootView.findViewById(R.id.rvLastRentLis);
                //Last five rents
                incomeViewModel.watchLeases(property.getReference(),5).observe(getViewLifecycleOwner(), rents
                        -> {
                    lastRentAdapter.setData(rents);
                });
                lastRentAdapter = new RentAdapter2 (getContext(), incomeViewModel,expenseViewModel,locationViewModel);
                RecyclerView.LayoutManager termsAndConditionsLayoutManager1 = new LinearLayoutManager(getContext());
                rvLastRents.setLayoutManager(termsAndConditionsLayoutManager1);
                rvLastRents.setItemAnimator(new DefaultItemAnimator());

                rvLastRents.setAdapter(lastRentAdapter);
                ImageView ivLastRentDetail=rootView.findViewById(R.id.ivLastRentDetail);
                // The detail icon and the title below open the same income-history activity for
                // the property reference.
                ivLastRentDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LocationImcomesActivity.class);
                        intent.putExtra("idBien", String.valueOf(property.getReference()));
                        startActivityForResult(intent, 1);
                    }
                });
                TextView tvLastRent = (TextView)rootView.findViewById(R.id.tvLastRent);
                tvLastRent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), LocationImcomesActivity.class);
                        intent.putExtra("idBien", String.valueOf(property.getReference()));
                        startActivityForResult(intent, 1);
                    }
                });

            } else {

                // Unknown id: a long Snackbar shows the id, and a "custom_error" analytics event
                // records it under "unknown_bien" as "id: <id>".
                Snackbar snackbar = Snackbar.make(container, getString(R.string.le_bien)+" "+bienId+" "+getString(R.string.est_introuvable), Snackbar.LENGTH_LONG)
                        .setAction("Action", null);
                snackbar.show();
                FirebaseAnalytics mFirebaseAnalytics=FirebaseAnalytics.getInstance(getContext());
                final Bundle bienNotKnownBundle = new Bundle();
                String unknownBien = "id: " + bienId;
                bienNotKnownBundle.putString("unknown_bien", unknownBien);
                mFirebaseAnalytics.logEvent("custom_error", bienNotKnownBundle);
            }


        }

        return rootView;

    }

}
