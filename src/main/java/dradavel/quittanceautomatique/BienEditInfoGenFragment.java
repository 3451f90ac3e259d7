/*
 * Edits the general information of one rental property whose id comes from the "idBien" extra on
 * the host activity's intent. onCreateView inflates the form and fills the owner and group
 * spinners from the view models. It then copies the stored Property fields into the widgets and
 * only afterwards attaches listeners. Each spinner selection, checkbox toggle and text edit calls
 * saveBien, which re-fetches the Property, overwrites its fields from the current widget values
 * and saves it. The group spinner instead writes only the group id. The detailed info card is
 * hidden unless the default locale's country is FR.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.OwnerViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BienEditInfoGenFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BienEditInfoGenFragment extends Fragment implements TextWatcher {

        /**
         * Argument keys written by newInstance and read back in onCreate.
         */
        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";

        /**
         * Kept after onCreateView so saveBien can look up the type and owner spinners later.
         */
        private View rootView;

        private RentalViewModel bienViewModel;
        private OwnerViewModel proprietaireViewModel;
        /**
         * Null when the intent has no "idBien" extra; then nothing is loaded, and saveBien and the
         * group listener do nothing.
         */
        private String bienId;
        /**
         * Holds whichever copy was fetched last, because saveBien replaces it with a fresh
         * findRental result on every save.
         */
        private Property bien;
        private EditText titleEdit;
        private EditText adresseEdit;
        private EditText loyerReferenceEdit;
        private EditText loyerReferenceMajoreEdit;
        private EditText sizeEdit;
        private TextView montantLoyerReferenceMajoreView;
        private TextView montantLoyerReferenceView;
        private CheckBox plafonnementCheckBox;
        private CheckBox referenceMajoreeCheckBox;
        private Spinner typeLogementSpinner;
        private Spinner periodeConstructionSpinner;
        private Spinner regimeSpinner;
        private Spinner usageSpinner;
        private Spinner typePaiementChargesSpinner;
        /**
         * Used in onCreateView to turn the stored owner's name into a spinner position with
         * getPosition.
         */
        private ArrayAdapter<String> proprietairesAdapter;
        /**
         * Starts with the "no group" entry and grows when a group is added through the dialog.
         */
        private ArrayAdapter<String> groupesAdapter;

        /**
         * Each spinner here gets the same listener that saves the whole property. spGroup is left
         * out because onCreateView gives it its own listener, which writes only the group id.
         */
        private int spinnerIds[] = { R.id.spType, R.id.spRegime, R.id.spUsage, R.id.spProprietaires, R.id.spTypePaiementCharges, R.id.spTypeLogement, R.id.spPeriodeConstruction };

        public BienEditInfoGenFragment() {
                // Required empty public constructor
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment BienEditInfoGenFragment.
         */
        public static BienEditInfoGenFragment newInstance(String param1, String param2) {
                BienEditInfoGenFragment fragment = new BienEditInfoGenFragment();
                Bundle args = new Bundle();
                args.putString(ARG_PARAM1, param1);
                args.putString(ARG_PARAM2, param2);
                // Attached with setArguments so the values are kept when the system recreates the
                // fragment.
                fragment.setArguments(args);
                return fragment;
        }

        /**
         * Position 0 always holds the "no group" entry, so the group at index k of getAllGroups
         * sits at spinner position k+1. The group listener treats position 0 as "no group".
         */
        private Spinner setupGroupSpinner(Context context) {
                Spinner groupesSpinner = (Spinner) rootView.findViewById(R.id.spGroup);

                List<Owner> groupes = bienViewModel.getAllGroups();
                List<String> groupsList = new LinkedList<>();
                groupsList.add(getString(R.string.Pas_de_groupe));

                for (int i = 0; i < groupes.size(); i++) {
                        groupsList.add(groupes.get(i).getName());
                }

                // Stored in a field so the add-group dialog can append names to the same list the
                // spinner shows.
                groupesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, groupsList);
                groupesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                groupesSpinner.setAdapter(groupesAdapter);

                return groupesSpinner;
        }

        /**
         * Lists owner names in the order getOwnersWithPreferences returns them, with no
         * placeholder entry, so position 0 is the first owner.
         */
        private Spinner setupProprietairesSpinner(Context context) {
                Spinner proprietairesSpinner = (Spinner) rootView.findViewById(R.id.spProprietaires);

                List<Owner2> proprietaires = proprietaireViewModel.getOwnersWithPreferences(context);
                List<String> proprietairesList = new LinkedList<>();

                for (int i = 0; i < proprietaires.size(); i++) {
                        proprietairesList.add(proprietaires.get(i).getName());
                }

                proprietairesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, proprietairesList);
                proprietairesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                proprietairesSpinner.setAdapter(proprietairesAdapter);

                return proprietairesSpinner;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getArguments() != null) {
                        String mParam1 = getArguments().getString(ARG_PARAM1);
                        String mParam2 = getArguments().getString(ARG_PARAM2);
                }


        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                Log.d("BienActivity","Starting info gen activity");
                rootView = inflater.inflate(R.layout.fragment_bien_edit_info_gen, container, false);
                // Both view models are scoped to this fragment by ViewModelProviders.of(this).
                proprietaireViewModel = ViewModelProviders.of(this).get(OwnerViewModel.class);
                bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

                /* Récupération de l'ID du bien */
                bienId = getActivity().getIntent().getStringExtra("idBien");

                titleEdit = (EditText) rootView.findViewById(R.id.etTitle);
                TextView titleView = (TextView) rootView.findViewById(R.id.tvTitle);
                adresseEdit = (EditText) rootView.findViewById(R.id.etAdresse);
                sizeEdit = (EditText) rootView.findViewById(R.id.etSize);
                Spinner proprietairesSpinner = (Spinner) rootView.findViewById(R.id.spProprietaires);
                Spinner typeSpinner = (Spinner) rootView.findViewById(R.id.spType);
                Spinner groupesSpinner = (Spinner) rootView.findViewById(R.id.spGroup);
                TextView restoreDefaultView = (TextView) rootView.findViewById(R.id.tvPhotosRestoreDefault);
                ImageView addGroupButton = (ImageView) rootView.findViewById(R.id.bAddGroup);
                montantLoyerReferenceMajoreView = (TextView) rootView.findViewById(R.id.tvMontantLoyerReferenceMajore);
                loyerReferenceMajoreEdit = (EditText) rootView.findViewById(R.id.etLoyerReferenceMajore);
                montantLoyerReferenceView = (TextView) rootView.findViewById(R.id.tvMontantLoyerReference);
                loyerReferenceEdit = (EditText) rootView.findViewById(R.id.etLoyerReference);
                referenceMajoreeCheckBox = (CheckBox) rootView.findViewById(R.id.cbReferenceMajoree);
                plafonnementCheckBox = (CheckBox) rootView.findViewById(R.id.cbPlafonnement);
                typeLogementSpinner = (Spinner) rootView.findViewById(R.id.spTypeLogement);
                periodeConstructionSpinner = (Spinner) rootView.findViewById(R.id.spPeriodeConstruction);
                regimeSpinner = (Spinner) rootView.findViewById(R.id.spRegime);
                usageSpinner = (Spinner) rootView.findViewById(R.id.spUsage);
                typePaiementChargesSpinner = (Spinner) rootView.findViewById(R.id.spTypePaiementCharges);

                // Uppercased so that a lowercase country code still matches "FR".
                String countryCode = Locale.getDefault().getCountry().toUpperCase();

                if (!countryCode.equals("FR")) {
                        // Hide the detailed info card outside France
                        CardView infoDetailleesCardView = (CardView) rootView.findViewById(R.id.cvInfoDetaillees);
                        infoDetailleesCardView.setVisibility(View.GONE);
                }

                getContext();

                // The adapters must be set before the setSelection calls below, since positions
                // are resolved against them.
                setupProprietairesSpinner(getContext());
                setupGroupSpinner(getContext());

                if (null != bienId) {

                        bien = bienViewModel.findRental(bienId);

                        if (null != bien) {
                                Log.d("BienEditActivity","Get name from ID " + bienId );
                                titleEdit.setText(bien.getName());
                                adresseEdit.setText(bien.getTitle());
                                sizeEdit.setText(FloatHelper.formatAmount(bien.getArea()));
                                // The type spinner position is used directly as the Property kind,
                                // and saveBien writes the position back, so the order of the
                                // spType entries defines the kind values.
                                typeSpinner.setSelection(bien.getKind());
                                String proprietaireNom = "";

                                // The owner is looked up by the value stored in updatedAt, which
                                // saveBien fills from checkOwnerNameAvailable.
                                if (proprietaireViewModel.getOwner(bien.getUpdatedAt()) != null) {
                                        proprietaireNom = proprietaireViewModel.getOwner(bien.getUpdatedAt()).getName();
                                }

                                // ArrayAdapter.getPosition returns -1 when the name, for example
                                // the empty default, is not in the list.
                                proprietairesSpinner.setSelection(proprietairesAdapter.getPosition(proprietaireNom));
                                // A group id of 0 means no group and maps to the placeholder at
                                // position 0. Any other id is resolved to its name and then to its
                                // spinner position.
                                if (bien.getGroupId() != 0) {
                                        groupesSpinner.setSelection(groupesAdapter.getPosition(bienViewModel.findGroup(bien.getGroupId()).getName()));
                                } else {
                                        groupesSpinner.setSelection(0);
                                }

                                // Each text spinner is restored by finding its stored item text
                                // with SpinnerHelper.indexOfItem. The pairs are regime with email,
                                // construction period with phone, usage with notes, charge payment
                                // type with imagePath, and housing type with tenantName. saveBien
                                // writes them back with the same pairing.
                                if (bien.getEmail() != "")
                                        regimeSpinner.setSelection(SpinnerHelper.indexOfItem(regimeSpinner, bien.getEmail()));

                                if (bien.getPhone() != "")
                                        periodeConstructionSpinner.setSelection(SpinnerHelper.indexOfItem(periodeConstructionSpinner, bien.getPhone()));

                                if (bien.getNotes() != "")
                                        usageSpinner.setSelection(SpinnerHelper.indexOfItem(usageSpinner, bien.getNotes()));

                                if (bien.getImagePath() != "")
                                        typePaiementChargesSpinner.setSelection(SpinnerHelper.indexOfItem(typePaiementChargesSpinner, bien.getImagePath()));

                                if (bien.getTenantName() != "")
                                        typeLogementSpinner.setSelection(SpinnerHelper.indexOfItem(typeLogementSpinner, bien.getTenantName()));

                                // A stored 0 leaves the field empty instead of showing a zero
                                // amount; latitude carries the reference rent and longitude the
                                // raised reference rent.
                                if (bien.getLatitude() != 0)
                                        loyerReferenceEdit.setText(FloatHelper.formatAmount(bien.getLatitude()));

                                if (bien.getLongitude() != 0)
                                        loyerReferenceMajoreEdit.setText(FloatHelper.formatAmount(bien.getLongitude()));

                                // The checkboxes are set here before their listeners are attached
                                // further down, so restoring them does not trigger saveBien.
                                if (bien.isActive())
                                        plafonnementCheckBox.setChecked(true);
                                else
                                        plafonnementCheckBox.setChecked(false);

                                // When unchecked, the same four reference-rent widgets that the
                                // checkbox listener toggles start hidden.
                                if (bien.isOccupied()) {
                                        referenceMajoreeCheckBox.setChecked(true);
                                } else {
                                        referenceMajoreeCheckBox.setChecked(false);
                                        montantLoyerReferenceMajoreView.setVisibility(View.GONE);
                                        loyerReferenceMajoreEdit.setVisibility(View.GONE);
                                        loyerReferenceEdit.setVisibility(View.GONE);
                                        montantLoyerReferenceView.setVisibility(View.GONE);
                                }

                        } else {
                                // Reached when an id was given but no property matches it.
                                Snackbar.make(container, getString(R.string.le_bien) + " " + bienId + " " + getString(R.string.est_introuvable), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                        }


                } else {

                        // Reached when the intent carries no id, so bienId is shown as null in the
                        // message.
                        Snackbar.make(container, getString(R.string.le_bien) + " " + bienId + " " + getString(R.string.est_introuvable), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }

                // Re-fetches the property and saves only its group id. Position 0 stores 0; any
                // other position is resolved by the selected name through findGroupByName.
                groupesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(final AdapterView<?> adapterView, View view, int i, long l) {
                                if (null != bienId) {
                                        Property bien = bienViewModel.findRental(bienId);
                                        if (null == bien)
                                                return;

                                        if (i != 0) {
                                                bien.setGroupId(bienViewModel.findGroupByName(groupesSpinner.getSelectedItem().toString()).getId());
                                                bienViewModel.saveRental(bien);
                                        } else {
                                                bien.setGroupId((long) 0);
                                                bienViewModel.saveRental(bien);
                                        }
                                }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                });

                addGroupButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                // The dialog content is a separate layout, so its text field is
                                // looked up on the dialog when the positive button is pressed, not
                                // on rootView.
                                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog).create();
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setView(getActivity().getLayoutInflater().inflate(R.layout.alertdialog_add_group, null));

                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                // save group name
                                                final TextView groupDescription = (TextView) dialog.findViewById(R.id.etGroupDescription);
                                                // The new group is saved and its name appended to
                                                // the adapter, so it appears as the last spinner
                                                // entry. The selection does not change, so the
                                                // property is not moved into the new group until the
                                                // user picks it.
                                                Owner newGroup = new Owner(groupDescription.getText().toString());
                                                bienViewModel.saveGroup(newGroup);
                                                groupesAdapter.add(groupDescription.getText().toString());
                                                groupesAdapter.notifyDataSetChanged();
                                        }
                                });

                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                //rien
                                        }
                                });

                                dialog.show();
                        }
                });

                // Attached only after all values were restored, so filling the form does not go
                // through these save listeners.
                setupSpinnerListeners(spinnerIds, rootView);

                referenceMajoreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                // Save Checked state
                                saveBien();
                                // saveBien runs first and reads isChecked itself, so the stored
                                // flag matches the box before the four reference-rent widgets are
                                // shown or hidden.
                                if (referenceMajoreeCheckBox.isChecked()) {
                                        montantLoyerReferenceMajoreView.setVisibility(View.VISIBLE);
                                        loyerReferenceMajoreEdit.setVisibility(View.VISIBLE);
                                        loyerReferenceEdit.setVisibility(View.VISIBLE);
                                        montantLoyerReferenceView.setVisibility(View.VISIBLE);
                                } else {
                                        montantLoyerReferenceMajoreView.setVisibility(View.GONE);
                                        loyerReferenceMajoreEdit.setVisibility(View.GONE);
                                        loyerReferenceEdit.setVisibility(View.GONE);
                                        montantLoyerReferenceView.setVisibility(View.GONE);
                                }
                        }
                });

                plafonnementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Save checked state
                                saveBien();
                        }
                });

                // Attached after the setText calls above, so loading values does not save. After
                // that, every keystroke in these five fields writes the whole property through
                // afterTextChanged.
                adresseEdit.addTextChangedListener(this);
                sizeEdit.addTextChangedListener(this);
                titleEdit.addTextChangedListener(this);
                loyerReferenceEdit.addTextChangedListener(this);
                loyerReferenceMajoreEdit.addTextChangedListener(this);

                return rootView;
        }

        /**
         * Gives each listed spinner its own anonymous listener. The listeners ignore the selected
         * position and save the whole form through saveBien.
         */
        private void setupSpinnerListeners(int[] ids, View rootView) {
                for (int i = 0; i < ids.length; i++) {
                        Spinner spinner = (Spinner) rootView.findViewById(ids[i]);
                        spinner.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                Log.d("BienEditInfoGen", "Saving bien... !");
                                                saveBien();
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                }
                        );
                }
        }

        /**
         * Re-fetches the property, then overwrites every edited field from the widgets' current
         * state and saves it. It returns without saving when there is no id or the property no
         * longer exists.
         */
        private void saveBien() {
                if (null != bienId) {

                        bien = bienViewModel.findRental(bienId);
                        if (null == bien)
                                return;
                        Spinner spType = (Spinner) rootView.findViewById(R.id.spType);

                        // Set values
                        bien.setName(titleEdit.getText().toString());
                        bien.setTitle(adresseEdit.getText().toString());
                        // The text is converted with FloatHelper.parseAmount; for example, an
                        // empty size field is parsed the same way as any other text.
                        bien.setArea(FloatHelper.parseAmount(sizeEdit.getText().toString()));
                        bien.setKind(spType.getSelectedItemPosition());
                        bien.setEmail(regimeSpinner.getSelectedItem().toString());
                        bien.setPhone(periodeConstructionSpinner.getSelectedItem().toString());
                        bien.setNotes(usageSpinner.getSelectedItem().toString());
                        bien.setImagePath(typePaiementChargesSpinner.getSelectedItem().toString());
                        bien.setTenantName(typeLogementSpinner.getSelectedItem().toString());
                        bien.setActive(plafonnementCheckBox.isChecked());
                        bien.setOccupied(referenceMajoreeCheckBox.isChecked());
                        bien.setLatitude(FloatHelper.parseAmount(loyerReferenceEdit.getText().toString()));
                        bien.setLongitude(FloatHelper.parseAmount(loyerReferenceMajoreEdit.getText().toString()));
                        Spinner proprietairesSpinner = (Spinner) rootView.findViewById(R.id.spProprietaires);

                        // The selected owner name is passed to checkOwnerNameAvailable, and its
                        // result is what onCreateView later hands to getOwner.
                        bien.setUpdatedAt(proprietaireViewModel.checkOwnerNameAvailable(proprietairesSpinner.getSelectedItem().toString()));
                        bienViewModel.saveRental(bien);
                        /* For debug after saving */
                        bien = bienViewModel.findRental(bienId);
                        Log.d("BienEditActivity", "Usage " + bien.getNotes());
                }
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
                // The only TextWatcher callback with a body; the other two are empty because the
                // interface requires them. Any of the five watched fields triggers a full save.
                saveBien();
        }
}
