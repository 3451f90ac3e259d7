/*
 * Shows one group of properties, read from the groupId string extra, and lets the user add a
 * property to it or open the group's expenses and finances. onCreate creates the view models, sets
 * the title from the group's name, then binds a RecyclerView whose BienAdapter is refilled each
 * time the LiveData from watchRentalsByOwner emits. A floating button toggles a two-item menu
 * through the shared fabMenuOpen flag. The add-property dialog wires its views and its positive
 * button only once it is shown. It checks the description and address, rejects a description
 * already in use, then saves the Property with this group's id and opens BienActivity for it.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.adapter.BienAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * Activité de gestion d'un groupe de biens : liste des biens, ajout de biens et de dépenses
 */
public class GroupActivity extends AppCompatActivity {

    /**
     * Menu state shared by the fab listener's expand and collapse helpers; it starts false, so the
     * first tap expands the menu and the next one collapses it.
     */
    private boolean fabMenuOpen;
    /**
     * The view models are fetched from ViewModelProviders in onCreate, so they are tied to this
     * activity; six of them are handed to BienAdapter.
     */
    private RentalViewModel groupViewModel;
    private LeaseViewModel depenseViewModel;
    private ExpenseViewModel quittanceViewModel;
    private TenantViewModel locationViewModel;
    private BienAdapter biensAdapter;
    /**
     * Replaced by fillProprietairesSpinner each time the add-property dialog is shown.
     */
    private ArrayAdapter<String> proprietairesAdapter;
    /**
     * Used only by the add-property dialog: it lists owner names for the spinner and resolves the
     * chosen name when a property is saved.
     */
    private OwnerViewModel proprietaireViewModel;
    private RentalViewModel2 locataireViewModel;
    private DocumentViewModel contratViewModel;

    /**
     * Closes the screen without calling setResult, so a caller that started it for a result
     * receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed () {
        finish();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_group);

        // Places the banner ad inside the root content view of this activity's window.
        AdManager.setupBannerAd(getWindow().getDecorView().findViewById(android.R.id.content),this);

        // Init view models
        groupViewModel = ViewModelProviders.of (this).get (RentalViewModel.class);
        depenseViewModel = ViewModelProviders.of (this).get (LeaseViewModel.class);
        quittanceViewModel = ViewModelProviders.of (this).get (ExpenseViewModel.class);
        locationViewModel = ViewModelProviders.of (this).get (TenantViewModel.class);
        locataireViewModel = ViewModelProviders.of (this).get (RentalViewModel2.class);
        proprietaireViewModel = ViewModelProviders.of (this).get (OwnerViewModel.class);
        contratViewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        //Récupération de l'id du groupe
        final String groupId = getIntent ().getStringExtra ("groupId");

        // get group detail and set title
        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric groupId; the
            // catch then shows the raw extra in a long Snackbar instead of setting the title.
            setTitle (groupViewModel.findGroup (Long.parseLong (groupId)).getName ());
        } catch (NumberFormatException e) {
            Snackbar snackbar = Snackbar.make (findViewById (android.R.id.content).getRootView (),
                    getString (R.string.Erreur_lors_du_chargement_du_groupe) + " " + groupId, Snackbar.LENGTH_LONG);
            snackbar.setAction ("Action", null);
            snackbar.show ();
        }

        //set buttons references
        final ImageButton fab = findViewById (R.id.fab);
        final FloatingActionButton fabCreateGroup = findViewById (R.id.fabCreateGroup);
        final FloatingActionButton fabCreateDepense = findViewById (R.id.fabCreateDepense);
        final CardView cvCreateGroupe = findViewById (R.id.cvCreateGroupe);
        final CardView cvCreateDepense = findViewById (R.id.cvCreateDepense);
        final Button bFinance = findViewById(R.id.bDetailFinance);

        //gestion de l'onclic pour accéder à la partie finance du groupe
        bFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupActivity.this, BilanBienActivity.class);
                // The group is passed as the idBien extra in the form GROUP:<id>, for example
                // GROUP:12, along with a group flag set to true; the expense button uses the same
                // request code 1.
                intent.putExtra("idBien", "GROUP:" + groupId);
                intent.putExtra("group", true);
                startActivityForResult(intent, 1);
            }
        });

        //gestion de l'onclic pour ouvrir le menu des 2 floating action button
        fab.setOnClickListener (new View.OnClickListener () {
            // Returns both buttons and both label cards to their resting position, and hides the
            // cards at once rather than after the slide back ends.
            private void collapseFabMenu () {
                fabMenuOpen = false;
                fabCreateGroup.animate ().translationY (0);
                fabCreateDepense.animate ().translationY (0);
                cvCreateGroupe.setVisibility (View.INVISIBLE);
                cvCreateGroupe.animate ().translationY (0);
                cvCreateDepense.setVisibility (View.INVISIBLE);
                cvCreateDepense.animate ().translationY (0);
            }

            // Raises the first button and its label by standard_60 and the second pair by
            // standard_115, so the two actions stack at different heights above the main button; a
            // negative translationY moves a view up.
            private void expandFabMenu () {
                fabMenuOpen = true;
                fabCreateGroup.animate ().translationY (-getResources ().getDimension (R.dimen.standard_60));
                fabCreateDepense.animate ().translationY (-getResources ().getDimension (R.dimen.standard_115));
                cvCreateGroupe.animate ().translationY (-getResources ().getDimension (R.dimen.standard_60));
                cvCreateGroupe.setVisibility (View.VISIBLE);
                cvCreateDepense.animate ().translationY (-getResources ().getDimension (R.dimen.standard_115));
                cvCreateDepense.setVisibility (View.VISIBLE);
            }

            @Override
            public void onClick (View view) {
                if (!fabMenuOpen) {
                    expandFabMenu ();
                } else {
                    collapseFabMenu ();
                }
            }
        });

        // récupération des data de la liste des biens composants le groupe
        groupViewModel.watchRentalsByOwner (Long.parseLong (groupId)).observe (this, property ->
                biensAdapter.setItems (property));

        // The adapter is created after the observer above is registered. This still works because
        // LiveData only delivers to a lifecycle-bound observer once the activity is started, which
        // happens after onCreate returns.
        biensAdapter = new BienAdapter (this, groupViewModel, locationViewModel, depenseViewModel, quittanceViewModel, locataireViewModel, contratViewModel);
        RecyclerView recyclerView = findViewById (R.id.rvBiensLis);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager (this);
        recyclerView.setLayoutManager (layoutManager);
        // Tells the RecyclerView that changes in its items never change its own size, so it can
        // skip a full layout pass on updates.
        recyclerView.setHasFixedSize (true);
        recyclerView.setItemAnimator (new androidx.recyclerview.widget.DefaultItemAnimator ());
        //binding de la liste des biens
        recyclerView.setAdapter (biensAdapter);

        //gestion de l'ajout de nvx biens
        fabCreateGroup.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {


                // Each tap builds a new dialog from alertdialog_biens with the custom style; the
                // no-title feature is requested before the dialog is shown, as Android requires.
                AlertDialog.Builder builder = new AlertDialog.Builder (GroupActivity.this,R.style.CustomAlertDialog);
                AlertDialog dialog = builder.create ();
                dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);

                View view = getLayoutInflater ().inflate (R.layout.alertdialog_biens,null);
                dialog.setView (view);

                // Views inside the dialog and its buttons exist only once it is shown, and
                // getButton returns null before then, so the spinners and the positive button are
                // wired here.
                dialog.setOnShowListener (new DialogInterface.OnShowListener () {
                    @Override
                    public void onShow (DialogInterface dialogInterface) {

                        //set spinner
                        final Spinner spType = dialog.findViewById (R.id.spType);
                        // The owner spinner is refilled on every show, so owners added since the
                        // last time appear.
                        fillProprietairesSpinner (GroupActivity.this, dialog);

                        spType.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
                            public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
                                final ImageView ivType = dialog.findViewById (R.id.ivType);

                                // The spinner position selects the icon: positions 0 to 5 each
                                // have their own, and any other position keeps the current image.
                                // The same position is later stored as the property kind.
                                switch (position) {
                                    case 0:
                                        ivType.setImageResource (R.drawable.ic_location_city_grey_24dp);
                                        break;
                                    case 1:
                                        ivType.setImageResource (R.drawable.ic_home_grey_24dp);
                                        break;
                                    case 2:
                                        ivType.setImageResource (R.drawable.ic_business_black_24dp);
                                        break;
                                    case 3:
                                        ivType.setImageResource (R.drawable.ic_local_parking_grey_24dp);
                                        break;
                                    case 4:
                                        ivType.setImageResource (R.drawable.ic_nature_grey_24dp);
                                        break;
                                    case 5:
                                        ivType.setImageResource (R.drawable.ic_business_center_grey_24dp);
                                        break;
                                    default:
                                        // nothing to do
                                }
                            }

                            public void onNothingSelected (AdapterView<?> parent) {
                                // nothing to do for now
                            }
                        });

                        //set positive button
                        Button ajouter = dialog.getButton (AlertDialog.BUTTON_POSITIVE);
                        // Setting the listener directly on the shown button replaces the dialog's
                        // own click handling, which would dismiss it. The dialog therefore stays
                        // open on errors and closes only through the dismiss call below.
                        ajouter.setOnClickListener (new View.OnClickListener () {
                            @Override
                            public void onClick (View view) {
                                final EditText idBien = dialog.findViewById (R.id.idBien);
                                final EditText adresseBien = dialog.findViewById (R.id.adresseBien);
                                Intent intent;

                                // Both description and address must be non-empty. For example, a
                                // description with no address goes to the else branch and shows
                                // the missing-fields message.
                                if (!idBien.getText ().toString ().isEmpty () && !adresseBien.getText ().toString ().isEmpty ()) {

                                    // The description also serves as the property name and must
                                    // not be in use; any existing rental with that name gives a
                                    // count above zero and the duplicate message.
                                    if (groupViewModel.countRentalsByName (idBien.getText ().toString ()) == 0) {
                                        final Spinner spProprietaire = dialog.findViewById (R.id.spProprietaires);

                                        //nouveau bien avec le proprietaire choisi dans le spinner
                                        Property property = new Property (
                                                idBien.getText ().toString (),
                                                adresseBien.getText ().toString (),
                                                3L,
                                                proprietaireViewModel.checkOwnerNameAvailable (spProprietaire.getSelectedItem ().toString ())
                                        );

                                        // set le type de bien selon le spinner
                                        property.setKind (spType.getSelectedItemPosition ());
                                        // The description is also the name the lists show, as in
                                        // PropertiesFragment.
                                        property.setName (idBien.getText ().toString ());
                                        // The group id is stored through setGroupId. It is the
                                        // same value watchRentalsByOwner filters on in onCreate,
                                        // so the new property appears in this group's list.
                                        property.setGroupId (Long.parseLong (groupId));
                                        // The property is saved before the dialog closes and
                                        // before BienActivity opens. It is handed over by its
                                        // description as the idBien extra rather than by a numeric
                                        // id.
                                        groupViewModel.saveRental (property);
                                        dialog.dismiss ();

                                        intent = new Intent (GroupActivity.this, BienActivity.class);
                                        intent.putExtra ("idBien", idBien.getText ().toString ());
                                        startActivity (intent);

                                    } else {
                                        // Duplicate case: the dialog stays open and the error text
                                        // names the description, so the user can change it.
                                        TextView tvMessageError = dialog.findViewById (R.id.tvMessageError);
                                        tvMessageError.setText (getString (R.string.le_bien) + " " + idBien.getText ().toString () + " " + getString (R.string.existe_deja));
                                        tvMessageError.setVisibility (View.VISIBLE);

                                    }

                                } else {
                                    TextView tvMessageError = dialog.findViewById (R.id.tvMessageError);
                                    if (idBien.getText ().toString ().isEmpty () ||
                                            adresseBien.getText ().toString ().isEmpty ()) {
                                        tvMessageError.setText (getString (R.string.Veuillez_saisir_une_description_et_une_adresse_Le_bien_n_a_pas_été_ajouté));
                                        tvMessageError.setVisibility (View.VISIBLE);
                                    }
                                }
                            }
                        });
                    }
                });
                // Registering the positive button makes the dialog create it; its real handler is
                // attached in onShow.
                dialog.setButton (AlertDialog.BUTTON_POSITIVE, getString (R.string.ajouter_), new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        // Do nothing here because we override this button later to change the
                        // close behaviour.For that reason, we need to leave this empty
                    }
                });
                // The negative button keeps the default behaviour, so tapping it just closes the
                // dialog without saving.
                dialog.setButton (AlertDialog.BUTTON_NEGATIVE, getString (R.string.annuler), new DialogInterface.OnClickListener () {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        // nothing here
                    }
                });
                dialog.show ();

            }
        });
        // Opens the expense screen for the whole group, using the same GROUP:<id> idBien form as
        // the finance button.
        fabCreateDepense.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent (GroupActivity.this, ExpenseActivity.class);
                intent.putExtra ("idBien", "GROUP:" + groupId);
                startActivityForResult (intent, 1);

            }

        });
    }

    //gestion des spinners
    private Spinner fillProprietairesSpinner (Context context, AlertDialog dialog) {

        // Owner names are copied in the order getOwnersWithPreferences returns them; with no
        // owners the spinner is empty. The selected name string is what the save step passes to
        // checkOwnerNameAvailable.
        Spinner spProprietaires = dialog.findViewById (R.id.spProprietaires);
        List<Owner2> proprietaires = proprietaireViewModel.getOwnersWithPreferences (context);
        List<String> nomProprietaires = new LinkedList<> ();

        for (int i = 0; i < proprietaires.size (); i++) {
            nomProprietaires.add (proprietaires.get (i).getName ());
        }
        proprietairesAdapter = new ArrayAdapter<> (
                context, android.R.layout.simple_dropdown_item_1line, nomProprietaires);

        // The closed spinner uses the one-line dropdown item, while the open list uses the spinner
        // dropdown item layout.
        proprietairesAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        spProprietaires.setAdapter (proprietairesAdapter);
        return spProprietaires;
    }
}
