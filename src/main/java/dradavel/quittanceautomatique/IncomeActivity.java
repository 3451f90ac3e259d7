/*
 * Runs the screen that creates or edits one income entry for a property. onCreate reads the
 * "idBien" and "idIncome" extras and resolves the property when it is missing. It then fills the
 * location spinner, looks up the location for today's date, wires three date pickers and a type
 * spinner, and in edit mode fills the form from the stored Invoice. The done action checks the
 * form, builds an Invoice and stores it with insertSummary. For the rent type it also loads a
 * Receipt2 and offers to send either a receipt or a due notice through sendQuittance. Every exit
 * goes through onBackPressed, which hands "idBien" back with RESULT_OK.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.ReceiptFileNamer;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Receipt2;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * onCreate sets the fields below, and onOptionsItemSelected reads them when the done action is
 * handled. The form widgets are looked up again by id at each use, so the activity keeps no view
 * references of its own.
 */
public class IncomeActivity extends AppCompatActivity {

    /**
     * Comes from the "idBien" extra, or else from the getStatus() of the contract found through
     * the edited income.
     */
    private String propertyId;
    /**
     * Parsed from the "idIncome" extra. It keeps Java's default 0 when that extra is absent, which
     * is the case for a new income.
     */
    private long incomeId;
    private LeaseViewModel incomeViewModel;
    private TenantViewModel locationViewModel;
    private SharedPreferences preferences;
    /**
     * Set only in edit mode, from findSummary. onOptionsItemSelected declares locals with the same
     * name that shadow this field.
     */
    private Invoice income;
    /**
     * Looked up once in onCreate with today's date. A null value makes every save attempt show the
     * no-ongoing-location dialog, and non-rent incomes are saved against this location's id.
     */
    private Contract location;

    @Override
    public void onBackPressed() {
        Intent origin=getIntent();
        String idBien=origin.getStringExtra("idBien");
        Intent result = new Intent();
        result.putExtra("idBien",idBien);
        setResult(Activity.RESULT_OK,result);
        finish();
    }




    /**
     * Swaps the due-date button's label between the payment-date and due-date prompts. Because the
     * chosen date is stored as that same button text, toggling replaces any picked date with a
     * prompt, and the save check then rejects it until a date is picked again.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        // The root view is used so the button can be found from whichever view was clicked.
        View v = view.getRootView();
        Button dateDue=v.findViewById(R.id.bDateDue);

        if(checked){
            dateDue.setText(getString(R.string.Séléctionner_la_date_de_paiement));
        }
        else{
            dateDue.setText(getString(R.string.Séléctionner_la_date_de_l_échéance));
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);

        View rootView=findViewById(android.R.id.content).getRootView();
        AdManager.setupBannerAdView(rootView,this);

        Intent origin=getIntent();
        propertyId=origin.getStringExtra("idBien");
        preferences = PreferenceManager.getDefaultSharedPreferences(IncomeActivity.this);


        // The extra is a String and is parsed to long here. A non-numeric value would throw
        // NumberFormatException.
        if( origin.getStringExtra("idIncome")!=null){
            incomeId=Long.parseLong(origin.getStringExtra("idIncome"));
            setTitle(R.string.Modifier_le_revenu);
        }
        else{
            setTitle(R.string.Ajouter_le_revenu);
        }

        // ViewModelProviders.of(this) scopes these view models to this activity.
        locationViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
        incomeViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        RentalViewModel propertyViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);

        // Opened without a property: resolve it through the income's location
        if(propertyId==null){
            // This relies on incomeId, so it only resolves a property when "idIncome" was passed.
            Invoice invoice=incomeViewModel.findSummary(incomeId);
            Contract contract= locationViewModel.findTenant(invoice.getNumber());
            propertyId=contract.getStatus();
        }

        // The spinner must be filled before edit mode selects the income's location. indexOfItem
        // searches the adapter's items by their getName() label.
        fillLocationSpinner(findViewById(R.id.spinnerLocation),getApplicationContext(),propertyId);

        Spinner spinnerPropertyName = (Spinner)findViewById(R.id.spinnerLocation);


        Calendar calendar;
        calendar=Calendar.getInstance();

        // The reference day is written as a four-digit year, a two-digit month and a two-digit day
        // with no separators, and is passed with the property id to findTenantByCode.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        String refDate = dateFormat.format(calendar.getTime());
        location = locationViewModel.findTenantByCode(propertyId,refDate);
        // A missing location is only logged here. The save handler checks the field and refuses to
        // store anything.
        if(location==null){
            Log.d("IncomeActivity","No ongoing location for bien "+propertyId);
        }


        // Today's date is the initial selection of all three pickers.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);





        // The picked due date is written as the button's text. buildDateString applies the format
        // from preferences, so the text matches the regex and the parseDate format that the save
        // handler reads.
        final DatePickerDialog dueDateDialog= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based, so 1 is added and one-digit parts are
                // zero-padded. For example monthOfYear 2 and dayOfMonth 7 become "03" and "07".
                String month_String=String.valueOf(monthOfYear+1);
                String day_String=String.valueOf(dayOfMonth);
                if (month_String.length()==1)month_String="0"+month_String;
                if (day_String.length()==1)day_String="0"+day_String;
                ((Button)findViewById(R.id.bDateDue)).setText(DateFormats.buildDateString(preferences,day_String, month_String, String.valueOf(year)));

            }
        }, year, month, day);

        ((Button)findViewById(R.id.bDateDue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dueDateDialog.show();
            }
        });


        // Same conversion as the due-date picker, but the result goes into the period-start field.
        final DatePickerDialog startPeriodPickerDialog= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String month_String=String.valueOf(monthOfYear+1);
                String day_String=String.valueOf(dayOfMonth);
                if (month_String.length()==1)month_String="0"+month_String;
                if (day_String.length()==1)day_String="0"+day_String;

                ((EditText)findViewById(R.id.etDateDebut)).setText(DateFormats.buildDateString(preferences, day_String, month_String, String.valueOf(year)));

            }
        }, year, month, day);

        ((EditText)findViewById(R.id.etDateDebut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPeriodPickerDialog.show();
            }
        });



        // Same conversion again, writing the period end into etDateFin.
        final DatePickerDialog stopPeriodPickerDialog= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String month_String=String.valueOf(monthOfYear+1);
                String day_String=String.valueOf(dayOfMonth);
                if (month_String.length()==1)month_String="0"+month_String;
                if (day_String.length()==1)day_String="0"+day_String;

                ((EditText)findViewById(R.id.etDateFin)).setText(DateFormats.buildDateString(preferences, day_String, month_String, String.valueOf(year)));

            }
        }, year, month, day);

        ((EditText)findViewById(R.id.etDateFin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPeriodPickerDialog.show();
            }
        });







        // Switches the form between the rent layout and the plain layout. Rent is the entry at
        // index 1 of revenusTypes, which edit mode uses for incomes stored with the note "rent".
        final Spinner typeSpinner=(Spinner)findViewById(R.id.spType);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EditText dateDebut=(EditText)findViewById(R.id.etDateDebut);
                EditText dateFin=(EditText)findViewById(R.id.etDateFin);
                TextView tvDateDebut=(TextView) findViewById(R.id.tvDateDebut);
                TextView tvDateFin=(TextView) findViewById(R.id.tvDateFin);
                EditText etCharges=(EditText)findViewById(R.id.etCharges);
                TextView tvCharges=(TextView)findViewById(R.id.tvCharges);
                CheckBox cbPaiement=findViewById(R.id.cbPaiement);
                CheckBox cbOrganisme=findViewById(R.id.cbOrganisme);
                EditText etOrganisme=findViewById(R.id.etOrganisme);
                EditText etOrganismeValue=findViewById(R.id.etOrganismeValue);

                // The entry is compared by its text, case-insensitively, against the array entry
                // rather than by position.
                if(String.valueOf(typeSpinner.getSelectedItem()).equalsIgnoreCase(getResources().getStringArray(R.array.revenusTypes)[1])){
                    findViewById(R.id.spinnerLocation).setVisibility(View.VISIBLE);
                    dateDebut.setVisibility(View.VISIBLE);
                    dateFin.setVisibility(View.VISIBLE);
                    etCharges.setVisibility(View.VISIBLE);
                    tvDateDebut.setVisibility(View.VISIBLE);
                    tvDateFin.setVisibility(View.VISIBLE);
                    tvCharges.setVisibility(View.VISIBLE);
                    cbPaiement.setVisibility(View.VISIBLE);
                    cbOrganisme.setVisibility(View.VISIBLE);
                    // The organisme fields follow the checkbox, so a box checked during edit
                    // prefill stays visible after the type changes.
                    if(cbOrganisme.isChecked()){
                        etOrganisme.setVisibility(View.VISIBLE);
                        etOrganismeValue.setVisibility(View.VISIBLE);
                    }else{
                        etOrganisme.setVisibility(View.GONE);
                        etOrganismeValue.setVisibility(View.GONE);
                    }
                }else{
                    Log.d("test",typeSpinner.getSelectedItem() + " / "+getString(R.string.Loyers));
                    // Hidden fields keep their text, but the non-rent save path does not read
                    // charges, period dates or organisme values.
                    findViewById(R.id.spinnerLocation).setVisibility(View.GONE);
                    etCharges.setVisibility(View.GONE);
                    dateDebut.setVisibility(View.GONE);
                    dateFin.setVisibility(View.GONE);
                    tvDateDebut.setVisibility(View.GONE);
                    tvDateFin.setVisibility(View.GONE);
                    tvCharges.setVisibility(View.GONE);
                    cbPaiement.setVisibility(View.GONE);
                    etOrganismeValue.setVisibility(View.GONE);
                    etOrganisme.setVisibility(View.GONE);
                    cbOrganisme.setVisibility(View.GONE);
                }




            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The type listener is already set, so the spType selection below fires it and the field
        // visibility follows the loaded type.
        if(origin.getStringExtra("idIncome")!=null){

            setTitle(R.string.Modifier_le_revenu);
            income =incomeViewModel.findSummary(incomeId);

            EditText etDesc=findViewById(R.id.etDescription);
            EditText etValue=findViewById(R.id.etValue);
            Spinner spType=findViewById(R.id.spType);
            Spinner spinnerLocation=findViewById(R.id.spinnerLocation);
            Button bDateDue=findViewById(R.id.bDateDue);
            EditText etDateDebut=findViewById(R.id.etDateDebut);
            EditText etDateFin=findViewById(R.id.etDateFin);
            EditText etCharges=findViewById(R.id.etCharges);
            CheckBox cbPaiement=findViewById(R.id.cbPaiement);
            CheckBox cbOrganisme=findViewById(R.id.cbOrganisme);
            EditText etOrganismeValue=findViewById(R.id.etOrganismeValue);
            EditText etOrganisme=findViewById(R.id.etOrganisme);
            EditText etCommentaires=findViewById(R.id.etCommentaires);
            Spinner spModePaiement=findViewById(R.id.spModePaiement);


            // A null lookup leaves the form empty while keeping the edit title.
            if(income!= null){
                etCommentaires.setText(income.getComment());
                // The payment mode is stored as a spinner position (the save handler uses
                // getSelectedItemPosition), so it is restored by position here.
                spModePaiement.setSelection(income.getPages());
                etDesc.setText( income.getLabel());
                // The amount is shown with formatAmount, and the save handler reads it back with
                // parseAmount.
                etValue.setText(FloatHelper.formatAmount(income.getSubtotal()));

                String types[] = getResources().getStringArray(R.array.revenusTypes);
                Log.d("income","set income type "+income.getNote());
                // Rent is stored with the literal note "rent", and other types with their spinner
                // label. This lets indexOf find non-rent types again, though a label missing from
                // the array gives -1.
                if(income.getNote().equalsIgnoreCase("rent")){
                    spType.setSelection(Arrays.asList(types).indexOf(getResources().getStringArray(R.array.revenusTypes)[1]));
                    bDateDue.setText(income.formatDateDue(preferences));
                    etCharges.setText(FloatHelper.formatAmount(income.getCharges()));
                    etDateDebut.setText(income.formatPeriodStart(preferences));
                    etDateFin.setText(income.formatPeriodEnd(preferences));
                    // A ratio of 0 means no organisme, matching the save handler, which stores 0f
                    // when the box is unchecked or a field is empty.
                    if(income.getRatio()!=0.0f){
                        etOrganismeValue.setVisibility(View.VISIBLE);
                        etOrganisme.setVisibility(View.VISIBLE);
                        cbOrganisme.setChecked(true);
                        // The organisme name is read from getStatus().
                        etOrganisme.setText(income.getStatus());
                        etOrganismeValue.setText(FloatHelper.formatAmount(income.getRatio()));
                    }else{
                        etOrganismeValue.setVisibility(View.GONE);
                        etOrganisme.setVisibility(View.GONE);
                    }
                    // A non-zero getDueDate() checks the payment box, and zero unchecks it.
                    if(income.getDueDate()!=0){
                        cbPaiement.setChecked(true);
                    }else{
                        cbPaiement.setChecked(false);
                    }
                }else{
                    spType.setSelection(Arrays.asList(types).indexOf(income.getNote()));
                }


                Log.d("IncomeActivity", "loading quittance for " +locationViewModel.findTenant(income.getNumber()).getName()+" (spinner ID : "+SpinnerHelper.indexOfItem(spinnerLocation,locationViewModel.findTenant(income.getNumber()).getName())+")");
                // Selects by getName(), the same label fillLocationSpinner puts in the adapter.
                spinnerLocation.setSelection(SpinnerHelper.indexOfItem(spinnerLocation,locationViewModel.findTenant(income.getNumber()).getName()));


            }

        }

        // The listener is registered after the prefill, so the setChecked(true) above does not
        // fire it. That is why the prefill sets the visibility itself.
        CheckBox cbOrganisme=findViewById(R.id.cbOrganisme);
        cbOrganisme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText etOrganisme=findViewById(R.id.etOrganisme);
                EditText etOrganismeValue=findViewById(R.id.etOrganismeValue);

                Log.d("IncomeActivity", "Change check status");
                if(isChecked){
                    etOrganisme.setVisibility(View.VISIBLE);
                    etOrganismeValue.setVisibility(View.VISIBLE);
                }else{
                    etOrganisme.setVisibility(View.GONE);
                    etOrganismeValue.setVisibility(View.GONE);
                    // Unchecking resets the value to "0". The save handler also ignores the
                    // organisme fields unless the box is checked.
                    etOrganismeValue.setText("0");

                }
            }
        });


    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true shows the menu that holds the done action.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_menu_done:
                Intent origin = getIntent();
                // The property is resolved again from the intent in the same way as in onCreate,
                // rather than from the propertyId field.
                String idBien = origin.getStringExtra("idBien");

                if(idBien==null){
                    Invoice invoice = incomeViewModel.findSummary(incomeId);
                    Contract contract = locationViewModel.findTenant(invoice.getNumber());
                    idBien = contract.getStatus();
                }


                // This applies to every income type, because even non-rent entries need the
                // location found in onCreate.
                if( idBien == null || location == null){
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Aucune_location_en_cours))
                            .setMessage(getString(R.string.Pour_ajouter_un_revenu__il_faut_qu_une_location_soit_en_cours_))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();

                    return false;

                }

                EditText etDesc=findViewById(R.id.etDescription);
                EditText etValue=findViewById(R.id.etValue);
                Spinner spType=findViewById(R.id.spType);
                Button bDateDue=findViewById(R.id.bDateDue);
                CheckBox cbPaiement=findViewById(R.id.cbPaiement);

                // The due date must match the regex for the preferred format, and the description
                // and value must not be empty. Only the two empty text fields get the red tint,
                // and a bad due date is reported by the dialog alone.
                if(!Pattern.compile(DateFormats.getDateRegex(preferences)).matcher(bDateDue.getText().toString()).matches()||idBien==null|| etDesc.getText().toString().isEmpty() ||etValue.getText().toString().isEmpty() ){



                    ColorStateList color=ColorStateList.valueOf(getResources().getColor(R.color.colorRed));

                    if(etDesc.getText().toString().isEmpty()){ViewCompat.setBackgroundTintList(etDesc, color);}
                    if(etValue.getText().toString().isEmpty()){ViewCompat.setBackgroundTintList(etValue, color);}
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Information_manquante))
                            .setMessage(getString(R.string.Veuillez_remplir_tous_les_champs_obligatoires_avant_de_valider_))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();
                    return false;

                }


                EditText etDateDebut=findViewById(R.id.etDateDebut);
                EditText etDateFin=findViewById(R.id.etDateFin);
                EditText etCharges=findViewById(R.id.etCharges);
                Spinner spinnerLocation=findViewById(R.id.spinnerLocation);
                CheckBox cbOrganisme=findViewById(R.id.cbOrganisme);
                EditText etOrganisme=findViewById(R.id.etOrganisme);
                EditText etOrganismeValue=findViewById(R.id.etOrganismeValue);
                EditText etCommentaires=findViewById(R.id.etCommentaires);
                Spinner spModePaiement=findViewById(R.id.spModePaiement);

                // Rent branch: period dates are required, a Receipt2 is built, and sending is
                // offered.
                if(String.valueOf(spType.getSelectedItem()).equalsIgnoreCase(getResources().getStringArray(R.array.revenusTypes)[1])) {


                    // Both period dates must be present and match the format. Only an empty start
                    // date is tinted.
                    if( etDateDebut.getText().toString().isEmpty() ||etDateFin.getText().toString().isEmpty() || !Pattern.compile(DateFormats.getDateRegex(preferences)).matcher(etDateDebut.getText().toString()).matches() || !Pattern.compile(DateFormats.getDateRegex(preferences)).matcher(etDateFin.getText().toString()).matches() ){


                        ColorStateList color=ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
                        if(etDateDebut.getText().toString().isEmpty()){ViewCompat.setBackgroundTintList(etDateDebut, color);}
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Information_manquante))
                                .setMessage(getString(R.string.Pour_la_saisie_d_un_loyer__veuillez_renseigner_les_dates_de_début_et_de_fin_))
                                .setNegativeButton(getString(R.string.Ok), null)
                                .show();
                        return false;
                    }

                    // The location is found again from the spinner's label and the property via
                    // findTenantByNameAndPhone, so the rent belongs to the chosen spinner entry,
                    // not necessarily to the location field. An empty spinner gives the label
                    // "null" through String.valueOf. The note is stored as the literal "rent".
                    final Invoice income = new Invoice(locationViewModel.findTenantByNameAndPhone(String.valueOf(spinnerLocation.getSelectedItem()),idBien).getId(),etDesc.getText().toString(),parseDate(bDateDue.getText().toString()),"rent",FloatHelper.parseAmount(etValue.getText().toString()),FloatHelper.parseAmount(etCharges.getText().toString()),parseDate(etDateDebut.getText().toString()),parseDate(etDateFin.getText().toString()));

                    income.setCommentaires(etCommentaires.getText().toString());
                    income.setModePaiement(spModePaiement.getSelectedItemPosition());
                    // A checked payment box copies the due date into the validated date. Otherwise
                    // none is set.
                    if(cbPaiement.isChecked()){income.setDateValidated(parseDate(bDateDue.getText().toString()));}

                    // In edit mode the existing id is set on this new object before it goes to
                    // insertSummary.
                    if( origin.getStringExtra("idIncome")!=null){
                        income.setIncomeId(Long.parseLong(origin.getStringExtra("idIncome")));
                    }

                    // The organisme is saved only when the box is checked and both fields are
                    // filled. Otherwise the ratio is 0, which edit mode reads as no organisme.
                    if(cbOrganisme.isChecked() &&  !etOrganisme.getText().toString().isEmpty() && !etOrganismeValue.getText().toString().isEmpty()){
                        income.setOrganismeName(etOrganisme.getText().toString());
                        income.setRatio(FloatHelper.parseAmount(etOrganismeValue.getText().toString()));
                    }else{
                        income.setRatio(0f);
                    }

                    // The returned id is the key used to load the matching Receipt2 just below.
                    final long insertedIncome=incomeViewModel.insertSummary(income);

                    Log.d("Income","Id of the new income: "+String.valueOf(insertedIncome));

                    final Receipt2 receipt =incomeViewModel.findLease(insertedIncome);

                    // The receipt is loaded from stored data, then its rent, charges and organisme
                    // are overwritten with the values just entered on the form.
                    receipt.setLoyer(income.getSubtotal());
                    receipt.setCharges(income.getCharges());

                    if(cbOrganisme.isChecked() &&  !etOrganisme.getText().toString().isEmpty() && !etOrganismeValue.getText().toString().isEmpty()){
                        receipt.setOrganismeName(etOrganisme.getText().toString());
                        receipt.setOrganismeValue(FloatHelper.parseAmount(etOrganismeValue.getText().toString()));
                    }else{
                        receipt.setOrganismeValue(0f);
                    }


                    Log.d("Income","Income charges: "+etCharges.getText().toString()+String.valueOf(income.getCharges())+" "+String.valueOf(receipt.getCharges())+receipt.getNote()+receipt.formatPeriodStart(this));

                    // A paid rent offers a receipt (type 0), and an unpaid one offers a due notice
                    // (type 1). Both buttons of each dialog end in onBackPressed, so the screen
                    // closes only after the user answers.
                    if(cbPaiement.isChecked()){

                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.envoyer_la_quittance))
                                .setMessage(getString(R.string.souhaitez_vous_envoyer_la_quittance_du)+" "+receipt.formatPaymentDate(this)+" "+getString(R.string.a)+" "+receipt.getReference())
                                .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The PDF is written before sendQuittance runs.
                                        // sendQuittance shares the file under the name from the
                                        // same formatReceiptFileName call on the payment calendar,
                                        // so the two names have to stay in step.
                                        PdfHelper.generateQuittance(receipt,IncomeActivity.this,null,ReceiptFileNamer.formatReceiptFileName((IncomeActivity.this),receipt.getPaymentCalendar()));

                                        sendQuittance( IncomeActivity.this,receipt,0);

                                        IncomeActivity.this.onBackPressed();
                                    }})
                                .setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        IncomeActivity.this.onBackPressed();
                                    }})
                                .show();

                    }
                    else{

                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.envoyer_un_avis_d_echeance))
                                .setMessage(getString(R.string.Souhaitez_vous_envoyer_l_avis_d_échéance_à)+" "+receipt.getReference())
                                .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ArrayList<Billing> dettes = new ArrayList<Billing>();
                                        // The due notice is generated with an empty Billing list.
                                        // sendQuittance then shares it under the fixed name
                                        // "echeance.pdf".
                                        PdfHelper.generateAvisEcheance(receipt,IncomeActivity.this,dettes);

                                        sendQuittance( IncomeActivity.this,receipt,1);

                                        IncomeActivity.this.onBackPressed();
                                    }})
                                .setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        IncomeActivity.this.onBackPressed();
                                    }})
                                .show();

                    }

                    // Returning here skips the onBackPressed at the end of the method, which would
                    // close the screen before the dialog is answered.
                    return false;
                }
                else{
                    // Non-rent branch: the income is tied to the location found in onCreate,
                    // charges are 0, and the due date serves as period start, period end and
                    // validated date. The type is stored as its spinner label, which edit mode
                    // looks up again with indexOf.
                    Invoice income = new Invoice(location.getId(),etDesc.getText().toString(),parseDate(bDateDue.getText().toString()),spType.getSelectedItem().toString(),FloatHelper.parseAmount(etValue.getText().toString()),0,parseDate(bDateDue.getText().toString()),parseDate(bDateDue.getText().toString()));
                    income.setCommentaires(etCommentaires.getText().toString());
                    income.setModePaiement(spModePaiement.getSelectedItemPosition());
                    income.setDateValidated(parseDate(bDateDue.getText().toString()));
                    if( origin.getStringExtra("idIncome")!=null){
                        income.setIncomeId(Long.parseLong(origin.getStringExtra("idIncome")));
                    }
                    incomeViewModel.insertSummary(income);
                }

                // After a non-rent save, control falls through to the onBackPressed below.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Only non-rent saves reach this point, because the rent path and the error paths return
        // earlier.
        onBackPressed();
        return true;
    }


    /**
     * Parses with the format chosen in preferences. On an empty or mismatched string the
     * ParseException is only printed, and the current date and time are returned. Callers
     * therefore never get null, so saved dates are checked against the format regex first.
     */
    public Calendar parseDate(String s) {
        // Errors inside the try block are swallowed, so the calendar below keeps the current time
        // when parsing fails.
        SimpleDateFormat format = DateFormats.getDateFormat(preferences);
        Date receiptDate = null;
        try {
            receiptDate = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();

        if (receiptDate != null) {
            calendar.setTime(receiptDate);
        }

        return  calendar;

    }



    /**
     * Type 0 sends a receipt and type 1 a due notice. Any other value leaves body and subject
     * empty. With "visualisation" off the PDF is shared at once. With it on, the validation screen
     * opens instead and gets the type and the receipt's income id.
     */
    private void sendQuittance(Context context, Receipt2 receipt, int type) {
        // The preferences are read from the given context to supply the "proprietaireName"
        // signature, which is "unknown" when it is not set.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        ArrayList<String> attachments=new ArrayList<String>();
        String body="";
        String subject="";
        String files="";
        if(type==0){
            Log.d("Manage Email", "Send Quittance");
            // The owner name is appended right after the closing-greeting string with no
            // separator. The period start and end come from the receipt.
            body =context.getString(R.string.Bonjour_Veuillez_trouver_ci_joint_la_quittance)+" "+receipt.formatPeriodStart(IncomeActivity.this)+" "+context.getString(R.string.au)+" "+receipt.formatPeriodEnd(IncomeActivity.this)+"."+context.getString(R.string.Cordialement)+ preferences.getString("proprietaireName","unknown");
            subject =context.getString(R.string.Quittance_du)+" "+receipt.formatPeriodStart(IncomeActivity.this)+" "+context.getString(R.string.au)+" "+receipt.formatPeriodEnd(IncomeActivity.this);
            String path =receipt.getComment();
            // This name must match the file produced by generateQuittance in the receipt dialog.
            files=ReceiptFileNamer.formatReceiptFileName(context, receipt.getPaymentCalendar());

        }
        if(type==1){
            Log.d("Manage Email", "Send Avis d'echeance");
            body =context.getString(R.string.Bonjour_Veuillez_trouver_ci_joint_l_avis_d_échéance)+" "+receipt.formatPeriodStart(IncomeActivity.this)+" "+context.getString(R.string.au)+" "+receipt.formatPeriodEnd(IncomeActivity.this)+"."+context.getString(R.string.Cordialement)+ preferences.getString("proprietaireName","unknown");
            subject =context.getString(R.string.Avis_d_échéance_du)+" "+receipt.formatPeriodStart(IncomeActivity.this)+" "+context.getString(R.string.au)+" "+receipt.formatPeriodEnd(IncomeActivity.this);
            String path =receipt.getComment();
            // The due notice always uses this fixed file name.
            files="echeance.pdf";


        }
        // With "visualisation" unset or false, recipients are collected and the PDF is shared at
        // once.
        if(!preferences.getBoolean("visualisation",false)){
            QuittanceDao myDao = DatabaseApp.getInstance(context).getQuittanceDao();
            // The stored Invoice is found by the receipt's income id. Its getNumber() then selects
            // the Payment rows whose emails are added as recipients.
            Invoice bien= myDao.getById(receipt.getIncomeId());

            List<Payment> proprietaires = DatabaseApp.getInstance(context).getColocataireDao().getByLocation(bien.getNumber());


            // The receipt's getComment() is the first recipient and the emails follow, joined by
            // commas. For example a comment A and emails B and C give "A,B,C", which split turns
            // into three entries.
            String paths =receipt.getComment();
            for(int i = 0;i<proprietaires.size();i++) {
                paths = paths + "," +proprietaires.get(i).getEmail();
            }
            final String[] pathArray=paths.split(",");
            PdfHelper.sharePdf(context,body,subject,pathArray,files);
        }else{
            Intent intent = new Intent(context,PDFRenderActivity.class);
            Log.d("Quittance","Opening validation view for quittance"+receipt.getIncomeId());
            intent.putExtra("type",type);
            intent.putExtra("idIncome", receipt.getIncomeId());

            // A non-zero getDueDate() adds the "from"="location" extra to the validation screen's
            // intent.
            if(receipt.getDueDate()!=0){
                intent.putExtra("from","location");

            }
            // Both callers pass IncomeActivity.this as the context, so the screen starts from this
            // activity.
            context.startActivity(intent);
        }



    }

    /**
     * Lists every location of the property, not only the ongoing one, labelled by getName(). Save
     * looks the location up again by that label.
     */
    private Spinner fillLocationSpinner(Spinner spinnerLocation, Context context, String propertyId) {

        Calendar calendar = Calendar.getInstance();


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        String refDate = dateFormat.format(calendar.getTime());

        // Every Contract that getPropertyDao().findByName returns for this property id becomes one
        // entry. An empty list leaves the spinner with no selection.
        List<Contract> locations = DatabaseApp.getInstance(context).getPropertyDao().findByName(propertyId);

        List<String> assurancesString = new LinkedList<String>();


        for(int i =0;i<locations.size();i++){

            // The getName() label is the only thing stored, so edit mode and the save handler must
            // match locations by this text.
            assurancesString.add(locations.get(i).getName());

        }


        // The list layout shows the closed spinner, and setDropDownViewResource sets the layout of
        // the open drop-down.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_dropdown_item_1line, assurancesString);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLocation.setAdapter(dataAdapter);

        // The same spinner is returned, and onCreate ignores the result.
        return spinnerLocation;
    }



}
