/*
 * Edits the equipment of one property identified by the host intent's "idBien". On each view
 * creation it seeds a default set of "template" entries when none exist and shows what
 * watchAttachments("template") emits in a grid through EquipmentAdapter. A bottom sheet lets the
 * user manage those entries, and a dialog adds one under "services". Four spinners are loaded from
 * and saved to four fields of the stored Property through RentalViewModel, in the order city,
 * street, country, postal code. Both AsyncTask subclasses have their doInBackground called
 * directly, so their work runs synchronously on the calling thread inside onCreateView.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;

import dradavel.quittanceautomatique.adapter.EquipmentAdapter;
import dradavel.quittanceautomatique.adapter.EquipmentManageAdapter;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Contact;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.gui.VarColumnGridLayoutManager;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.AttachmentViewModel;

public class EquipmentEditFragment extends Fragment {

    private EquipmentAdapter equipmentAdapter;
    private EquipmentManageAdapter manageAdapter;
    /**
     * Set in onCreateView from the host intent. When it is null, spinners are neither loaded nor
     * saved, and both adapters receive null.
     */
    private String bienId;
    private View rootView;
    private ImageView addButton;
    /**
     * Source of the "template" entries shown in the grid, counted for seeding and listed in the
     * manage sheet.
     */
    private AttachmentViewModel serviceViewModel;
    /**
     * Loads and saves the Property whose fields back the four spinners.
     */
    private RentalViewModel configViewModel;

    /**
     * Applies the stored Property values to four spinners passed in a fixed order: index 0 city, 1
     * street, 2 country, 3 postal code. These are the same fields each spinner's listener writes.
     */
    private class SpinnerLoadTask extends AsyncTask<Spinner, String, Boolean> {

        @Override
        protected Boolean doInBackground(Spinner... spinners) {
            if (bienId != null) {
                // The property is dereferenced without a null check, so findRental must return a
                // row whenever bienId is set.
                final Property property = configViewModel.findRental(bienId);
                if (property.getCity() != null)
                    spinners[0].setSelection(SpinnerHelper.indexOfItem(spinners[0], property.getCity()));
                if (property.getStreet() != null)
                    spinners[1].setSelection(SpinnerHelper.indexOfItem(spinners[1], property.getStreet()));
                if (property.getCountry() != null)
                    spinners[2].setSelection(SpinnerHelper.indexOfItem(spinners[2], property.getCountry()));
                if (property.getPostalCode() != null)
                    spinners[3].setSelection(SpinnerHelper.indexOfItem(spinners[3], property.getPostalCode()));
            }
            return true;
        }
    }
    /**
     * Seeds default "template" entries only when countAttachments("template") is 0. It inserts
     * once into an empty store and does nothing on later openings.
     */
    private class DefaultServicesTask extends AsyncTask<AttachmentViewModel,String,Boolean> {

        @Override
        protected Boolean doInBackground(AttachmentViewModel...attachmentViewModels){
            AttachmentViewModel avm = attachmentViewModels[0];
            if (avm.countAttachments("template") == 0) {
                // The display language is named in the default locale. English gives "English",
                // which contains "En", and takes the English list; French gives "français", and it
                // takes the French list, as does any other name without "En".
                if (!Locale.getDefault().getDisplayLanguage().contains("En")) {
                    // French list: ten "services" entries, then three "communication" entries,
                    // thirteen rows in all.
                    avm.insertAttachment(new Contact("template", "services", "Ascensceur"));
                    avm.insertAttachment(new Contact("template", "services", "Interphone"));
                    avm.insertAttachment(new Contact("template", "services", "Alarme"));
                    avm.insertAttachment(new Contact("template", "services", "Piscine"));
                    avm.insertAttachment(new Contact("template", "services", "Sonnette"));
                    avm.insertAttachment(new Contact("template", "services", "Antenne TV"));
                    avm.insertAttachment(new Contact("template", "services", "Machine \u00e0 laver le linge"));
                    avm.insertAttachment(new Contact("template", "services", "Chemin\u00e9e"));
                    avm.insertAttachment(new Contact("template", "services", "Digicode"));
                    avm.insertAttachment(new Contact("template", "services", "S\u00e8che-linge"));

                    // Communications
                    avm.insertAttachment(new Contact("template", "communication", "ADSL"));
                    avm.insertAttachment(new Contact("template", "communication", "TNT"));
                    avm.insertAttachment(new Contact("template", "communication", "Fibre"));
                } else {
                    // English list: eight "services" entries and three "communication" entries,
                    // eleven rows in all.
                    avm.insertAttachment(new Contact("template", "services", "Elevator"));
                    avm.insertAttachment(new Contact("template", "services", "Intercom"));
                    avm.insertAttachment(new Contact("template", "services", "Alarm"));
                    avm.insertAttachment(new Contact("template", "services", "Swimming pool"));
                    avm.insertAttachment(new Contact("template", "services", "Doorbell"));
                    avm.insertAttachment(new Contact("template", "services", "Antenna"));
                    avm.insertAttachment(new Contact("template", "services", "Washing machine"));
                    avm.insertAttachment(new Contact("template", "services", "Fireplace"));

                    // Communications
                    avm.insertAttachment(new Contact("template", "communication", "Internet"));
                    avm.insertAttachment(new Contact("template", "communication", "TV"));
                    avm.insertAttachment(new Contact("template", "communication", "Fibre"));
                }
            }

            return true;
        }
    }

    /**
     * Asks for one name and inserts it as a "template" entry under "services". The positive
     * button's click handling is replaced once the dialog is shown, so the dialog stays open while
     * the name is empty.
     */
    private void showAddEquipmentDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(getActivity().getLayoutInflater().inflate(R.layout.alertdialog_add_equipement, null));

        // prevent to close dialog if any field is empty
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog2) {
                // The button exists only after show, and only because setButton registered it
                // below. Replacing its View listener bypasses AlertDialog's own dismiss after the
                // click.
                Button ok = ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        EditText etName = dialog.findViewById(R.id.etDescription);

                        // Only a zero-length name is rejected; a name made of spaces is saved as
                        // typed.
                        if (!etName.getText().toString().isEmpty())
                        {
                            Contact tenant = new Contact(
                                    "template",
                                    "services",
                                    etName.getText().toString());

                            // The new entry reaches the grid and the manage sheet through their
                            // observers of watchAttachments("template").
                            serviceViewModel.insertAttachment(tenant);
                            dialog.cancel();
                        }else
                        {
                            // The error text stays visible until the dialog closes; nothing hides
                            // it again.
                            TextView tvError = dialog.findViewById(R.id.tvMessageError);
                            if (etName.getText().toString().isEmpty())
                            {
                                tvError.setText(getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider));
                                tvError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    });
                }
            });

        // This empty listener still matters. Without setButton the positive button would not
        // exist, and getButton in onShow would return null.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // The negative button keeps AlertDialog's default handling, which closes the dialog after
        // the click.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog.show();
    }

    /**
     * Registers observer for the fragment's lifecycle and removes it when sheet is dismissed. It
     * replaces any dismiss listener the sheet already had.
     */
    private <T> void observeWhileShown(LiveData<T> data, Observer<T> observer, BottomSheetDialog sheet) {
        data.observe(this, observer);
        sheet.setOnDismissListener(d -> data.removeObserver(observer));
    }

    /**
     * Builds a fresh bottom sheet on each call, listing the "template" entries through a new
     * EquipmentManageAdapter and offering the add dialog and a cancel action.
     */
    private void showManageSheet() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(R.layout.bottom_sheet_manage_equipment);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                BottomSheetDialog d = (BottomSheetDialog) dialog;

                // design_bottom_sheet is the Material container id of the sheet; setting it to
                // STATE_EXPANDED opens the sheet at full height instead of its peek height.
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // The lambda reads manageAdapter when it runs. The adapter is created on the next line and
        // must be in place before the first list arrives. Each opening of the sheet makes this
        // call again, and dismissing the sheet removes that observer.
        observeWhileShown(serviceViewModel.watchAttachments("template"), equipments -> manageAdapter.setEquipments(equipments), dialog);
        manageAdapter = new EquipmentManageAdapter(getActivity(),serviceViewModel,bienId);
        RecyclerView rv = dialog.findViewById(R.id.rvEquipementsLisBottom);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(manageAdapter);

        MaterialButton add_equipment = dialog.findViewById(R.id.bAddEquipment);
        add_equipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add dialog opens on top of the sheet, which stays open; its observer then
                // shows the inserted entry.
                showAddEquipmentDialog();
            }
        });

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also triggers the listener set in observeWhileShown, which
                // removes this sheet's observer.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Stores both strings under "param1" and "param2", the keys onCreate reads.
     */
    public static EquipmentEditFragment newInstance(String param1, String param2) {
        EquipmentEditFragment fragment = new EquipmentEditFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bien_edit_equipement, container, false);

        // Both view models are scoped to this fragment, so they survive configuration changes with
        // it.
        configViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

        serviceViewModel = ViewModelProviders.of(this).get(AttachmentViewModel.class);
        // The lambda reads equipmentAdapter, which is assigned further down. LiveData delivers
        // nothing until the fragment is started, so the adapter exists before the first list
        // arrives.
        serviceViewModel.watchAttachments("template").observe(this, equipments -> equipmentAdapter.setEquipments(equipments));

        Spinner spTypeEau = rootView.findViewById(R.id.spTypeEau);
        Spinner spSystemEau = rootView.findViewById(R.id.spSystemeEau);
        Spinner spTypeChauffage = rootView.findViewById(R.id.spTypeChauffage);
        Spinner spSystemChauffage = rootView.findViewById(R.id.spSystemeChauffage);

        RecyclerView rv = rootView.findViewById(R.id.rvEquipementsLis);

        Intent intent =getActivity().getIntent();
        bienId = intent.getStringExtra("idBien");

        addButton = rootView.findViewById(R.id.ivAddEquipement);

        // Create a default list of services if the user has a clean DB
        new DefaultServicesTask().doInBackground(serviceViewModel);
        // The argument order fixes the field mapping inside SpinnerLoadTask: spSystemChauffage to
        // city, spTypeChauffage to street, spSystemEau to country and spTypeEau to postal code.
        new SpinnerLoadTask().doInBackground(spSystemChauffage,spTypeChauffage,spSystemEau,spTypeEau);

        equipmentAdapter = new EquipmentAdapter(getActivity(),serviceViewModel,bienId);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setItemAnimator(new DefaultItemAnimator());

        // The grid manager set below replaces the linear one, since the last setLayoutManager call
        // wins; its span sizes come from ScreenColumns.
        VarColumnGridLayoutManager layoutManager = new VarColumnGridLayoutManager(getContext(), 1, false);
        layoutManager.setSpanSizeLookup(new VarColumnGridLayoutManager.ScreenColumns(getContext()));
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(equipmentAdapter);

        // For add button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new sheet with a new observer, and dismissing that sheet
                // removes its observer.
                showManageSheet();
            }
        });

        if (bienId != null) {
            // Each listener reloads the stored property and changes only its own field, so a save
            // never writes back values that another tab has saved since. Spinner also
            // reports its initial selection after layout, so each listener saves once when the
            // screen opens, even without a user change.

            spSystemChauffage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Property property = configViewModel.findRental(bienId);
                    property.setCity(spSystemChauffage.getSelectedItem().toString());
                    configViewModel.saveRental(property);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Writes this spinner's text to the street field, read back into spinners[1].
            spTypeChauffage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Property property = configViewModel.findRental(bienId);
                    property.setStreet(spTypeChauffage.getSelectedItem().toString());
                    configViewModel.saveRental(property);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Writes this spinner's text to the country field, read back into spinners[2].
            spSystemEau.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Property property = configViewModel.findRental(bienId);
                    property.setCountry(spSystemEau.getSelectedItem().toString());
                    configViewModel.saveRental(property);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Writes this spinner's text to the postal code field, read back into spinners[3].
            spTypeEau.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    Property property = configViewModel.findRental(bienId);
                    property.setPostalCode(spTypeEau.getSelectedItem().toString());
                    configViewModel.saveRental(property);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        return rootView;
    }


}
