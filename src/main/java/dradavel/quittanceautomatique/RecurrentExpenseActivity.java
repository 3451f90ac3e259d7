/*
 * Lets the user create or edit a recurring expense for one property, stored as a Lease2 record
 * through RentalViewModel2. onCreate wires visibility rules between the type, sub-type and
 * imputability spinners and two checkboxes, attaches date pickers that write formatted dates into
 * the start and end fields, and prefills the form when an "idRecurrentExpense" extra is present.
 * The done menu action checks the required fields, builds a Lease2 from the form, turns the
 * sub-type selection into a fixed label and inserts it. For a new expense it then asks whether to
 * generate entries with ReceiptGenerator. The back key, the home button and every path after a
 * save leave through onBackPressed.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.ReceiptGenerator;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Lease2;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel2;

public class RecurrentExpenseActivity extends AppCompatActivity {
    /**
     * Obtained in onCreate for the prefill lookup and fetched again before saving; both calls give
     * the activity's same view model instance.
     */
    RentalViewModel2 viewModel;
    /**
     * Held as a field because the imputability listener in onCreate changes its visibility and
     * onOptionsItemSelected reads its checked state when saving.
     */
    private CheckBox addToQuittanceCheckBox;

    @Override
    public void onBackPressed() {
        // Skips the default back handling and returns RESULT_OK with the "idBien" extra this
        // screen was started with (null if it had none), so the caller gets the property id back
        // whichever way the screen is left.
        String idBien = getIntent().getStringExtra("idBien");
        Intent intent=new Intent();
        intent.putExtra("idBien", idBien);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recurrent_expense);
        addToQuittanceCheckBox = (CheckBox) findViewById(R.id.cbAddToQuittance);
        viewModel = ViewModelProviders.of(this).get(RentalViewModel2.class);
        final Spinner spSubTypes = (Spinner) findViewById(R.id.spSubType);
        final TextView tvSubTypes = (TextView) findViewById(R.id.tvSubType);
        final TextView tvExplication = (TextView) findViewById(R.id.tvExplication);
        final Spinner spinnerImputability = (Spinner) findViewById(R.id.spinnerImputability);
        final Spinner spinnerType = (Spinner) findViewById(R.id.spType);
        final TextView tvPaiementDate = (TextView) findViewById(R.id.tvDatePaiement);
        final EditText etPaiementDate = (EditText) findViewById(R.id.etDatePaiement);
        final EditText etDateDebut = (EditText) findViewById(R.id.etDateStart);
        final EditText etDayOfApplication = (EditText) findViewById(R.id.etJour);
        final EditText etRepeat = (EditText) findViewById(R.id.etRepeter);
        final EditText etValue = (EditText) findViewById(R.id.etValue);
        final EditText etDescription = (EditText) findViewById(R.id.etDescription);
        final EditText etDateFin = (EditText) findViewById(R.id.etDateEnd);
        final TextView tvDateFin = (TextView) findViewById(R.id.tvDateEnd);
        final CheckBox cbAddItemEndDate = (CheckBox) findViewById(R.id.cbAddEndDate);
        // The payment date label and field are hidden here and nothing in this class shows them
        // again.
        tvPaiementDate.setVisibility(View.GONE);
        etPaiementDate.setVisibility(View.GONE);
        // The end date label and field are shown only while this box is checked; GONE also frees
        // their layout space.
        cbAddItemEndDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvDateFin.setVisibility(View.VISIBLE);
                    etDateFin.setVisibility(View.VISIBLE);
                } else {
                    tvDateFin.setVisibility(View.GONE);
                    etDateFin.setVisibility(View.GONE);
                }
            }
        });
        // Only the literal "charges" type shows the sub-type spinner and its explanation; any
        // other type makes them INVISIBLE, so they still take up space but are hidden.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (String.valueOf(spinnerType.getSelectedItem()).equals("charges")) {
                    spSubTypes.setVisibility(View.VISIBLE);
                    tvSubTypes.setVisibility(View.VISIBLE);
                    tvExplication.setVisibility(View.VISIBLE);
                } else {
                    spSubTypes.setVisibility(View.INVISIBLE);
                    tvSubTypes.setVisibility(View.INVISIBLE);
                    tvExplication.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each known sub-type shows its explanation and, for some, picks a default imputability.
        // Entries 0 and 3 select imputability position 1, entry 2 selects position 0, and entry 1
        // leaves it unchanged. Any other entry leaves the previous text in place. Changing the
        // imputability selection here also fires its own listener, which shows or hides the
        // add-to-receipt checkbox.
        spSubTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (String.valueOf(spSubTypes.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[0])) {
                    tvExplication.setText(getString(R.string.Charges_versée_périodiquement__par_exemple__chaque_trimestre__au_syndic_en_vue_de_couvrir_les_dépenses_courantes));
                    spinnerImputability.setSelection(1);
                }
                if (String.valueOf(spSubTypes.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[1])) {
                    tvExplication.setText(getString(R.string.Charges_liées_à_un_appel_de_charges_exceptionnel_du_syndic_afin_de_couvrir_une_dépense_particulière));
                }
                if (String.valueOf(spSubTypes.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[2])) {
                    tvExplication.setText(getString(R.string.Lors_de_l_arrêté_annuel__charge_récupérable_auprès_du_locataire__ex_eau_chauffage_____));
                    spinnerImputability.setSelection(0);
                }
                if (String.valueOf(spSubTypes.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[3])) {
                    tvExplication.setText(getString(R.string.Lors_de_l_arrêté_annuel__charge_non_imputable_au_locataire));
                    spinnerImputability.setSelection(1);

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set up a DatePicker dialog which is called when the user click on the date field, as well as the
        // onDateSet listener.
        Calendar calendar = Calendar.getInstance();
        // Today's date seeds both pickers, so each opens on the current day until the user picks
        // another.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DatePicker months are zero-based, so one is added before padding. For example, day 5 of
        // month index 2 becomes "05" and "03", giving "05-03-<year>", or "03-05-<year>" when the
        // month-first format is chosen.
        final DatePickerDialog dateDebutPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Store the date as a string
                String stringMonth = String.valueOf(month + 1);
                if (stringMonth.length() == 1) stringMonth = "0" + stringMonth;
                String stringDay = String.valueOf(day);
                if (stringDay.length() == 1) stringDay = "0" + stringDay;
                EditText etDateDebut = (EditText) findViewById(R.id.etDateStart);
                // The preference defaults to "dd-mm-yyyy", and any value other than exactly
                // "mm-dd-yyyy" puts the day first.
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
                    etDateDebut.setText(stringMonth + "-" + stringDay + "-" + String.valueOf(year));
                } else {
                    etDateDebut.setText(stringDay + "-" + stringMonth + "-" + String.valueOf(year));
                }


            }
        }, year, month, day);
        // Tapping the start field opens the same dialog each time, so the picker keeps the last
        // chosen date.
        etDateDebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDebutPickerDialog.show();
            }
        });

        // Same formatting as the start picker, but the text goes into the end date field.
        final DatePickerDialog dateFinPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Store the date as a string
                String stringMonth = String.valueOf(month + 1);
                if (stringMonth.length() == 1) stringMonth = "0" + stringMonth;
                String stringDay = String.valueOf(day);
                if (stringDay.length() == 1) stringDay = "0" + stringDay;
                EditText etDateFin = (EditText) findViewById(R.id.etDateEnd);
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("date_format", "dd-mm-yyyy").equals("mm-dd-yyyy")) {
                    etDateFin.setText(stringMonth + "-" + stringDay + "-" + String.valueOf(year));
                } else {
                    etDateFin.setText(stringDay + "-" + stringMonth + "-" + String.valueOf(year));
                }


            }
        }, year, month, day);
        etDateFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFinPickerDialog.show();
            }
        });

        // Starts with no end date. The prefill below checks the box when the stored record has an
        // end date, and that change fires the listener that shows the end fields.
        cbAddItemEndDate.setChecked(false);


        // The presence of this extra switches the screen into edit mode; its value must be a
        // numeric id, since it is parsed with Long.parseLong.
        String idQuittance = getIntent().getStringExtra("idRecurrentExpense");

        // The add-to-receipt checkbox is only offered for the first imputability entry. Hiding it
        // does not uncheck it, which is why the save path tests the imputability again.
        spinnerImputability.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (String.valueOf(spinnerImputability.getSelectedItem()).equals(getResources().getStringArray(R.array.imputability)[0])) {
                    addToQuittanceCheckBox.setVisibility(View.VISIBLE);
                } else {
                    addToQuittanceCheckBox.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Edit mode loads the stored record synchronously and copies each value into its form
        // field. Later selections and checkbox changes in this block trigger the listeners above.
        if (idQuittance != null) {
            // Fill the form with the existing recurrent expense
            Lease2 lease = viewModel.getById(Long.parseLong(idQuittance));
            // A start date of 0 means none is stored. The field then stays empty and the save
            // check requires a date to be picked.
            if (lease.getStartDate() != 0) {
                etDateDebut.setText(lease.formatStartDate());

            }
            etDayOfApplication.setText(String.valueOf(lease.getSlot()));
            etRepeat.setText(String.valueOf(lease.getFrequency()));
            etValue.setText(String.valueOf(lease.getAmount()));
            etDescription.setText(String.valueOf(lease.getCode()));
            // An end date of 0 means the expense has no end; otherwise the box is checked and the
            // end date is shown.
            if (lease.getEndDate() != 0) {
                cbAddItemEndDate.setChecked(true);
                etDateFin.setText((lease.formatEndDate()));
            }

            String[] depenseTypes = getResources().getStringArray(R.array.depensesTypes);

            // The stored type text is read back from getAddress and matched to a position in the
            // type spinner.
            spinnerType.setSelection(SpinnerHelper.indexOfItem(spinnerType, lease.getAddress()));

            // Sub-types exist only for charge types. Each stored label is mapped back to the array
            // entry at the same index. A label matching none of the cases leaves the spinner on
            // its current item.
            if (lease.getAddress().contains("charges")) {

                String[] imputabilities = getResources().getStringArray(R.array.depensesSubTypesImpots);
                switch (lease.getName()) {
                    case "Syndic: provisions pour charges":
                        spSubTypes.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[0]));
                        break;
                    case "Syndic: travaux exceptionnels":
                        spSubTypes.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[1]));
                        break;
                    case "Syndic: Arrêté - Charges récupérables":
                        spSubTypes.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[2]));
                        break;
                    case "Syndic: Arrêté - Charges":
                        spSubTypes.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[3]));
                        break;
                    case "Autre":
                        spSubTypes.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[4]));
                        break;
                }
            }

            String[] imputabilities = getResources().getStringArray(R.array.imputability);
            // A note containing "Locataire" selects the first imputability entry, and anything
            // else selects the second. A non-zero getRevision value is treated as already posted
            // to a receipt and rechecks the add-to-receipt box.
            if (lease.getNote().contains("Locataire")) {
                spinnerImputability.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.imputability)[0]));
                if (lease.getRevision() != 0) {

                    addToQuittanceCheckBox.setChecked(true);
                }


            } else {
                spinnerImputability.setSelection(Arrays.asList(imputabilities).indexOf(getResources().getStringArray(R.array.imputability)[1]));
            }


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Lease2 lease;
        switch (item.getItemId()) {
            // The action bar's up button behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();

                return true;
            case R.id.action_menu_done:
                // Save to data base
                Intent intent = getIntent();
                String idBien = intent.getStringExtra("idBien");
                EditText etDescription = (EditText) findViewById(R.id.etDescription);
                EditText etValue = (EditText) findViewById(R.id.etValue);
                Spinner spinnerType = (Spinner) findViewById(R.id.spType);
                Spinner spinnerImputabilite = (Spinner) findViewById(R.id.spinnerImputability);
                final Spinner spinnerSubType = (Spinner) findViewById(R.id.spSubType);
                EditText etDayofApplication = (EditText) findViewById(R.id.etJour);
                EditText etRepeat = (EditText) findViewById(R.id.etRepeter);
                EditText etDateStart = (EditText) findViewById(R.id.etDateStart);
                EditText etDateFin = (EditText) findViewById(R.id.etDateEnd);
                CheckBox cbAddItemEndDate = (CheckBox) findViewById(R.id.cbAddEndDate);

                // Check if all the required fields are filled
                if (idBien == null || etDescription.getText().toString().isEmpty() || etValue.getText().toString().isEmpty()
                        || etDayofApplication.getText().toString().isEmpty() || etRepeat.getText().toString().isEmpty() || etDateStart.getText().toString().isEmpty()) {
                    // Show an alert
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.Information_manquante))
                            .setMessage(getString(R.string.Veuillez_remplir_tous_les_champs_obligatoires_avant_de_valider_)).setNegativeButton(getString(R.string.Ok), null).show();
                    // Returning false keeps the user on the form with the entered values intact.
                    return false;
                }
                viewModel = ViewModelProviders.of(this).get(RentalViewModel2.class);
                String type = spinnerType.getSelectedItem().toString();

                String imputabilite = String.valueOf(spinnerImputabilite.getSelectedItem());
                //If the expense is to be added to the quittance, it is posted in next month's quittance (yyyyMM)

                long idPostedInQuittance = 0;

                // The imputability is tested again because the checkbox can stay checked while
                // hidden. Only when both hold is the expense posted to next month's receipt. The
                // month roll handles year ends: from December, add moves to January of the
                // following year, so the id becomes (year+1) followed by "01".
                if (addToQuittanceCheckBox.isChecked() && (String.valueOf(spinnerImputabilite.getSelectedItem()).equals(getResources().getStringArray(R.array.imputability)[0]))) {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MONTH, 1);
                    // The id is the six-digit yyyyMM number; it stays 0 when the expense is not
                    // added to a receipt.
                    idPostedInQuittance=Long.parseLong(formatter.format(c.getTime()));

                }

                // Only emptiness was checked above. Non-numeric day or repeat text makes
                // Integer.parseInt throw NumberFormatException here. The start date is passed as
                // the text shown in the field, in whichever date format the preference set.
                lease = new Lease2(idBien, etDescription.getText().toString(), type, FloatHelper.parseAmount(etValue.getText().toString()), imputabilite, Integer.parseInt(etDayofApplication.getText().toString()), Integer.parseInt(etRepeat.getText().toString()), etDateStart.getText().toString(), idPostedInQuittance);
                // Sub-types are stored only when the chosen type is the first depensesTypes entry.
                // The fixed labels set below must match the case labels in the onCreate prefill
                // switch, or an edited record will not reselect its sub-type.
                if (lease.getAddress().equals(getResources().getStringArray(R.array.depensesTypes)[0])) {

                    // Matches use contains and are tested in array order, so the first entry found
                    // in the selected text wins.
                    if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[0])) {
                        lease.setSubType("Syndic: provisions pour charges");
                    } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[1])) {
                        lease.setSubType("Syndic: travaux exceptionnels");
                    } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[2])) {
                        lease.setSubType("Syndic: Arrêté - Charges récupérables");
                    } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[3])) {
                        lease.setSubType("Syndic: Arrêté - Charges");
                    } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[4])) {
                        lease.setSubType("Autre");
                    } else {
                        // A charge with no recognised sub-type is saved with a null sub-type.
                        lease.setSubType(null);
                    }
                }
                final Lease2 finalLease = lease;
                Log.d("RecurrentExpenseAct", "Sauvegarde de la dépense " + finalLease.getCode());
                String idRecurrentExpense = intent.getStringExtra("idRecurrentExpense");
                // In edit mode the existing id is carried into insert, so the saved record has the
                // same id as the one that was loaded.
                if (idRecurrentExpense != null) {
                    lease.setId(Long.parseLong(idRecurrentExpense));
                }
                // The end date is stored only when the box is checked and a date was picked.
                // Unchecking the box leaves the new object with no end date set.
                if (cbAddItemEndDate.isChecked() && !etDateFin.getText().toString().isEmpty()) {
                    lease.setEndDateFromString(etDateFin.getText().toString());
                }
                // The same insert call is used for both new and edited expenses. The only
                // difference is whether an id was set above.
                viewModel.insert(lease);

                // Edits return at once. A new expense instead offers to generate its entries from
                // the start date onward. Either answer then leaves the form, so a second ✓ cannot
                // save a copy.
                if (idRecurrentExpense != null) {
                    // Edits skip the generation prompt, so entries are not created a second time
                    // for an existing expense.
                    onBackPressed();
                    return true;
                } else {
                    // Ask if the user want to generate the expenses starting from the start date.
                    new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(getString(R.string.Création_des_dépenses))
                            .setMessage(getString(R.string.Voulez_vous_créer_les_dépenses_depuis_le) + " " + lease.formatStartDate() + " ?")
                            .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Generation uses the lease just saved and the receipt DAO
                                    // from the app database, then leaves the form the same way a
                                    // "no" answer does.
                                    ReceiptGenerator.generateReceipts(lease, DatabaseApp.getInstance(getApplicationContext()).getReceiptDao());
                                    onBackPressed();
                                }
                            })
                            .setNegativeButton(getString(R.string.non), (dialog, which) -> onBackPressed()).show();

                }

        }
        // Menu items not handled above return false, so default menu handling still applies to
        // them.
        return false;
    }
}
