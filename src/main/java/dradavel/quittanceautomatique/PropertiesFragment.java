/*
 * Shows the user's properties in a list, lets a swipe delete a property together with the leases,
 * expenses and tenants that share its reference, and lets the floating button open a dialog that
 * checks and saves a new property before opening BienActivity for it. onCreateView wires all of
 * this. It fetches the view models, builds the adapter and observer, attaches the swipe helper,
 * and sets up the add dialog, whose positive button gets its real listener only once the dialog is
 * shown. A counter in default shared preferences limits the subscription offer dialog to views
 * where the counter is still 0. The banner ad is set up afterwards, in onViewCreated.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.adapter.BienAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class PropertiesFragment extends Fragment {

    /**
     * Holds the TenantViewModel; only its deleteTenantsByName is called here, when a property is
     * swiped away.
     */
    private TenantViewModel rentalViewModel;
    private LeaseViewModel revenueViewModel;
    private ExpenseViewModel expenseViewModel;
    private OwnerViewModel ownerViewModel;
    private RentalViewModel2 contractViewModel;
    private DocumentViewModel propertyListViewModel;
    /**
     * Rebuilt from the current owner list every time the add dialog is shown.
     */
    private ArrayAdapter<String> ownerAdapter;
    /**
     * Receives every list emitted by the property observer; the swipe handler reads the swiped
     * property from it by adapter position.
     */
    private BienAdapter propertyAdapter;
    /**
     * RentalViewModel serving as the property store: list, empty check, name count, save and
     * delete all go through it.
     */
    private RentalViewModel propertyViewModel;
    /**
     * Assigned at the start of onCreateView; every event logged by the dialogs and the
     * subscription offer goes through it.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a title-less offer dialog from its own layout. The positive button logs a click event
     * and starts MainActivity with the extra "fragment" set to "abonnement". The negative button
     * only closes it. Called only from onCreateView once the ad and preference checks pass.
     */
    private void showSubscriptionOffer() {
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog).create();
        // Window features must be requested before the dialog is shown, so this comes before
        // show().
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.alertdialog_offre_abonnement, null));
        alertDialogBuilder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Voir_loffre_dabonnement), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                analytics.logEvent("subscription_offer_click", new Bundle());
                intent.putExtra("fragment", "abonnement");
                startActivity(intent);
            }
        });
        // AlertDialog buttons dismiss the dialog by default, so this empty listener just closes
        // the offer.
        alertDialogBuilder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alertDialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_biens, container, false);
        getActivity().setTitle(R.string.mes_biens);

        analytics = FirebaseAnalytics.getInstance(getContext());
        FloatingActionButton fab = myView.findViewById(R.id.fab);
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        final TextView emptyHelp = myView.findViewById(R.id.tvEmptyHelp);
        final ImageView emptyArrow = myView.findViewById(R.id.ivArrow);

        // ViewModelProviders.of(this) scopes each view model to this fragment, so the same
        // instances come back across configuration changes while the fragment lives.
        propertyViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
        revenueViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        rentalViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
        contractViewModel = ViewModelProviders.of(this).get(RentalViewModel2.class);
        ownerViewModel = ViewModelProviders.of(this).get(OwnerViewModel.class);
        propertyListViewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final RecyclerView recyclerView = myView.findViewById(R.id.rvBiensLis);

        // A one-time synchronous check at view creation: with no properties, the help text and
        // arrow replace the list. The floating button hides them again.
        if (propertyViewModel.getAllRentals().size() == 0) {
            emptyHelp.setVisibility(View.VISIBLE);
            emptyArrow.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The lambda reads the propertyAdapter field only when it runs. LiveData delivers only
        // once the fragment is at least started, which is after the adapter below has been
        // assigned.
        propertyViewModel.watchAllRentals().observe(this, receivedProperties -> propertyAdapter.setItems(receivedProperties));

        propertyAdapter = new BienAdapter(getActivity(), propertyViewModel, rentalViewModel, revenueViewModel, expenseViewModel, contractViewModel, propertyListViewModel);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that content changes never resize the view itself, so item updates
        // skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(propertyAdapter);

        // Swiping a property left or right asks to delete it with all its linked data
        ItemTouchHelper.SimpleCallback simpleCallback =
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        // Drag directions are 0 in the callback, so moving is never triggered and
                        // rows can't be reordered.
                        return false;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        // The position is kept so that "Non" or cancelling can redraw that row.
                        // Otherwise it would stay slid out of view.
                        final int position = viewHolder.getAdapterPosition();
                        final Property property = propertyAdapter.getItem(position);
                        new AlertDialog.Builder(getContext())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.suppression_du_bien))
                                .setMessage(getString(R.string.Etes_vous_sur_de_vouloir_supprimer_définitivement_le_bien) + " " + property.getReference() + " " + getString(R.string.ainsi_que_les_locations_revenus_et_dépenses_associés))
                                // "Non" puts the swiped row back in place.
                                .setNegativeButton(getString(R.string.non), (dialog, whichButton) -> propertyAdapter.notifyItemChanged(position))
                                .setOnCancelListener(dialog -> propertyAdapter.notifyItemChanged(position))
                                .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Linked rows are matched by the property's reference
                                        // string, not by an id. Leases, expenses and tenants are
                                        // removed first, then the property itself.
                                        revenueViewModel.deleteLeasesByName(property.getReference());
                                        expenseViewModel.deleteExpenseByName(property.getReference());
                                        rentalViewModel.deleteTenantsByName(property.getReference());
                                        propertyViewModel.deleteRental(property);
                                        // The snackbar is anchored to the container passed into
                                        // onCreateView.
                                        Snackbar mySnackbar = Snackbar.make(container, property.getReference() + " " + getString(R.string.supprime), Snackbar.LENGTH_LONG);
                                        mySnackbar.setAction("Action", null);
                                        mySnackbar.show();
                                    }
                                }).show();
                    }
                };

        // Attaching the helper is what turns the callback above into live swipe handling on the
        // rows.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first-property funnel event is logged only when the list is empty at the
                // moment of the click.
                if (propertyViewModel.getAllRentals().size() == 0) {
                    analytics.logEvent("ask_add_first_property", new Bundle());
                }
                // The empty-state hint is hidden as soon as the dialog opens, even if the user
                // then cancels.
                emptyHelp.setVisibility(View.GONE);
                emptyArrow.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // create() instead of show() lets the buttons and the show listener be set up
                // before the dialog appears.
                final AlertDialog alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog).create();
                alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.alertdialog_biens, null));
                // The custom layout's views and the dialog buttons only exist once the dialog is
                // shown. That is why the spinners and the positive-button listener are set up
                // here.
                alertDialogBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        final Spinner type = alertDialogBuilder.findViewById(R.id.spType);
                        // The owner list is re-read on each show, so owners added since the last
                        // dialog appear.
                        populateOwnerSpinner(getContext(), alertDialogBuilder);
                        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                ImageView ivType = alertDialogBuilder.findViewById(R.id.ivType);
                                // The spinner position picks the preview icon. It is also stored
                                // as the property kind and logged, e.g. position 3 shows the
                                // parking icon and saves kind 3. Positions above 5 leave the icon
                                // unchanged.
                                switch (position) {
                                    case 0:
                                        ivType.setImageResource(R.drawable.ic_location_city_grey_24dp);
                                        break;
                                    case 1:
                                        ivType.setImageResource(R.drawable.ic_home_grey_24dp);
                                        break;
                                    case 2:
                                        ivType.setImageResource(R.drawable.ic_business_black_24dp);
                                        break;
                                    case 3:
                                        ivType.setImageResource(R.drawable.ic_local_parking_grey_24dp);
                                        break;
                                    case 4:
                                        ivType.setImageResource(R.drawable.ic_nature_grey_24dp);
                                        break;
                                    case 5:
                                        ivType.setImageResource(R.drawable.ic_business_center_grey_24dp);
                                        break;
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                        // The positive button is handled here so the dialog stays open on invalid input
                        Button button = ((AlertDialog) alertDialogBuilder).getButton(AlertDialog.BUTTON_POSITIVE);
                        // Setting a View click listener on the button replaces AlertDialog's
                        // dismiss-on-click. Success therefore calls dismiss() itself, and errors
                        // leave the dialog open.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EditText description = alertDialogBuilder.findViewById(R.id.idBien);
                                EditText address = alertDialogBuilder.findViewById(R.id.adresseBien);
                                // Both description and address are required. If either is empty,
                                // only the error text is shown and nothing is saved.
                                if (description.getText().toString().isEmpty() || address.getText().toString().isEmpty()) {
                                    TextView txtMessageError = alertDialogBuilder.findViewById(R.id.tvMessageError);
                                    if (description.getText().toString().isEmpty() || address.getText().toString().isEmpty()) {
                                        txtMessageError.setText(getString(R.string.Veuillez_saisir_une_description_et_une_adresse_Le_bien_n_a_pas_été_ajouté));
                                        txtMessageError.setVisibility(ConstraintLayout.VISIBLE);
                                    }
                                } else {
                                    // The description acts as a unique name. Adding "Studio A"
                                    // when one already exists gives a count of 1, so the else
                                    // branch shows the "existe déjà" message instead.
                                    if (propertyViewModel.countRentalsByName(description.getText().toString()) == 0) {
                                        Spinner spinner = alertDialogBuilder.findViewById(R.id.spProprietaires);
                                        // The owner argument comes from checkOwnerNameAvailable
                                        // applied to the name selected in the owner spinner.
                                        Property property = new Property(description.getText().toString(), address.getText().toString(), 3L, ownerViewModel.checkOwnerNameAvailable(spinner.getSelectedItem().toString()));
                                        property.setKind(type.getSelectedItemPosition());
                                        property.setName(description.getText().toString());
                                        // Computed before saving, since the size taken after
                                        // saveRental would already include the new property. An
                                        // empty list gives true, so both add_property and
                                        // add_first_property are logged.
                                        boolean firstProperty = propertyViewModel.getAllRentals().size() == 0;
                                        propertyViewModel.saveRental(property);
                                        Bundle bundle = new Bundle();
                                        // The type is logged as the spinner position in string
                                        // form, e.g. "1".
                                        bundle.putString("type", String.valueOf(type.getSelectedItemPosition()));
                                        analytics.logEvent("add_property", bundle);
                                        if (firstProperty) {
                                            Bundle bundleFirst = new Bundle();
                                            bundleFirst.putString("type", String.valueOf(type.getSelectedItemPosition()));
                                            analytics.logEvent("add_first_property", bundleFirst);
                                        }
                                        // This error panel lives in the fragment's own layout, not
                                        // in the dialog, and is hidden after a successful add.
                                        ConstraintLayout v = myView.findViewById(R.id.tvErrorBiens);
                                        v.setVisibility(View.INVISIBLE);
                                        alertDialogBuilder.dismiss();
                                        Snackbar mySnackbar = Snackbar.make(container, getString(R.string.le_bien) + " " + description.getText().toString() + " " + getString(R.string.a_ete_ajoute), Snackbar.LENGTH_LONG);
                                        mySnackbar.setAction("Action", null);
                                        mySnackbar.show();
                                        // BienActivity is opened with the description as "idBien",
                                        // the same string stored as the property's name.
                                        Intent intent = new Intent(getContext(), BienActivity.class);
                                        intent.putExtra("idBien", description.getText().toString());
                                        startActivity(intent);
                                    } else {
                                        TextView txtMessageError = alertDialogBuilder.findViewById(R.id.tvMessageError);
                                        txtMessageError.setText(getString(R.string.le_bien) + " " + description.getText().toString() + " " + getString(R.string.existe_deja));
                                        txtMessageError.setVisibility(ConstraintLayout.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });

                // These listeners exist so the dialog creates both buttons, which getButton in the
                // show listener needs. The positive click is overridden there, and the negative
                // button simply closes the dialog.
                alertDialogBuilder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.show();

            }
        });
        // The offer needs both AdManager and SubscriptionManager to agree and the stored counter
        // to be 0. The counter is then raised to 1, so later views skip the offer.
        if (AdManager.isInstalledLongEnough(getContext()) && SubscriptionManager.shouldShowAds(getContext())) {
            if (prefs.getInt("subscriptionOffer", 0) == 0) {
                analytics.logEvent("show_subscription_offer", new Bundle());
                showSubscriptionOffer();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("subscriptionOffer", prefs.getInt("subscriptionOffer", 0) + 1);
                // commit() writes synchronously, so the raised counter is stored before
                // onCreateView returns.
                editor.commit();
            }
        }
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Done here because the banner needs the inflated view, which exists once onCreateView has
        // returned it.
        AdManager.setupBannerAd(view, getContext());
    }


    /**
     * Reads the owners from the owner view model, collects their names in list order and binds
     * them to the dialog's owner spinner through a fresh adapter. An empty owner list leaves the
     * spinner with no items.
     */
    private Spinner populateOwnerSpinner(Context context, AlertDialog alertDialogBuilder) {
        Spinner spinner = alertDialogBuilder.findViewById(R.id.spProprietaires);
        List<Owner2> owners = ownerViewModel.getOwnersWithPreferences(context);
        List<String> ownerNames = new LinkedList<>();
        for (int i = 0; i < owners.size(); i++) {
            ownerNames.add(owners.get(i).getName());
        }
        ownerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, ownerNames);
        ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(ownerAdapter);
        return spinner;
    }
}
