/*
 * Provides the screen for adding a new expense to a property or editing an existing one, stored as
 * a Billing through ExpenseViewModel. onCreate reads an optional "idIncome" and the "idBien"
 * property id from the launching intent, wires the type, sub-type and imputability spinners, a
 * date picker and a document list, and in edit mode copies the stored Billing into the form. The
 * done action validates the form, builds a fresh Billing from the inputs, maps the chosen sub-type
 * to a fixed label, computes an optional YYYYMM month, and saves it. Back, home and done all end
 * in onBackPressed, which returns the property id to the caller with RESULT_OK.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dradavel.quittanceautomatique.adapter.DocumentAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;

public class ExpenseActivity extends AppCompatActivity {

    /**
     * Parsed from the "idIncome" extra; stays 0 when a new expense is being created, and is
     * written into the saved Billing's serial when editing.
     */
    private long incomeId;
    /**
     * Billing loaded in edit mode; assigned only when an income id was passed in the intent.
     */
    private Billing expense;
    private ExpenseViewModel expenseViewModel;
    private DocumentViewModel documentViewModel;
    private DocumentAdapter documentAdapter;
    /**
     * Property id from the "idBien" extra; it scopes the document count and document list and is
     * forwarded to the document screens.
     */
    private String propertyId;
    private ImageView addDocumentButton;
    /**
     * Created only when SubscriptionManager reports that ads should be shown.
     */
    private InterstitialAd interstitialAd;
    /**
     * Visible only while the first imputability option is selected; its checked state decides
     * whether the saved expense carries a YYYYMM month instead of 0.
     */
    private CheckBox addToQuittanceCheckBox;

    /**
     * Adds nothing to the default handling; the document screens are started with startActivity,
     * not for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the property id back to the caller with RESULT_OK and closes the screen; the home and
     * done menu actions reuse this path.
     */
    @Override
    public void onBackPressed() {

        String bien = getIntent().getStringExtra("idBien");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("idBien", bien);

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);

        View rootView = findViewById(android.R.id.content).getRootView();
        // Attaches the banner ad to the root view of the inflated layout.
        AdManager.setupBannerAdView(rootView, this);

        addDocumentButton = (ImageView) findViewById(R.id.ivAddDoc);
        final Spinner imputabilitySpinner = (Spinner) findViewById(R.id.spinnerImputability);
        addToQuittanceCheckBox = (CheckBox) findViewById(R.id.cbAddToQuittance);

        Intent intent = getIntent();
        String idIncome = intent.getStringExtra("idIncome");
        // A present income id switches the screen into edit mode; the extra is a decimal string,
        // so a non-numeric value makes Long.parseLong throw NumberFormatException.
        if (idIncome != null) {
            incomeId = Long.parseLong(intent.getStringExtra("idIncome"));
            setTitle(R.string.Modifier_la_dépense);
        } else {
            setTitle(R.string.Ajouter_une_dépense);
        }
        propertyId = intent.getStringExtra("idBien");

        // preparing interstitial ad
        if (SubscriptionManager.shouldShowAds(this)) {
            interstitialAd = AdManager.createInterstitialAd(this);
        }

        // get the viewmodels
        documentViewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);
        expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

        // views for the expense type and sub type
        final Spinner spinnerType = (Spinner) findViewById(R.id.spType);
        final Spinner spinnerSubType = (Spinner) findViewById(R.id.spSubType);
        final TextView textViewSubType = (TextView) findViewById(R.id.tvSubType);
        final TextView textViewExplication = (TextView) findViewById(R.id.tvExplication);

        // Today's date is the picker's initial selection.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        TextInputLayout labelValue = (TextInputLayout) findViewById(R.id.labelValue);
        // Adds the currency symbol from preferences to the amount field's label.
        FloatHelper.applyCurrencyAffix(labelValue, preferences);

        // DatePicker reports a zero-based month, hence the +1; month and day are zero-padded to
        // two digits, so a pick of month index 2, day 5 yields "03" and "05", then DateFormats
        // builds the string in the user's chosen format.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                String smonth = String.valueOf(month + 1);
                if (smonth.length() == 1) smonth = "0" + smonth;

                String sday = String.valueOf(day);
                if (sday.length() == 1) sday = "0" + sday;

                final EditText etDate = (EditText) findViewById(R.id.etDatePaiement);
                etDate.setText(DateFormats.buildDateString(MainActivity.sharedPreferences, sday, smonth, String.valueOf(year)));
            }
        }, year, month, day);

        final EditText etDate = (EditText) findViewById(R.id.etDatePaiement);
        TextInputLayout labelLayout = (TextInputLayout) findViewById(R.id.labelDatePaiement);

        // Clicking the date field opens the picker, which writes a string in the format the save
        // step later validates.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        // The sub-type spinner, its label and its explanation show only when the selected type
        // text equals "charges"; INVISIBLE keeps their layout space so the form does not shift.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Boolean imposition = String.valueOf(spinnerType.getSelectedItem()).equals("charges");
                if (imposition) {
                    spinnerSubType.setVisibility(View.VISIBLE);
                    textViewSubType.setVisibility(View.VISIBLE);
                    textViewExplication.setVisibility(View.VISIBLE);
                } else {
                    spinnerSubType.setVisibility(View.INVISIBLE);
                    textViewSubType.setVisibility(View.INVISIBLE);
                    textViewExplication.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // The explanation text is chosen by comparing the selection with the first four entries of
        // depensesSubTypesImpots; selecting the fifth entry leaves the previous explanation in
        // place.
        spinnerSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (String.valueOf(spinnerSubType.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[0])) {
                    textViewExplication.setText(getString(R.string.Charges_versée_périodiquement__par_exemple__chaque_trimestre__au_syndic_en_vue_de_couvrir_les_dépenses_courantes));
                }
                if (String.valueOf(spinnerSubType.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[1])) {
                    textViewExplication.setText(getString(R.string.Charges_liées_à_un_appel_de_charges_exceptionnel_du_syndic_afin_de_couvrir_une_dépense_particulière));
                }
                if (String.valueOf(spinnerSubType.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[2])) {
                    textViewExplication.setText(getString(R.string.Lors_de_l_arrêté_annuel__charge_récupérable_auprès_du_locataire__ex_eau_chauffage_____));
                }
                if (String.valueOf(spinnerSubType.getSelectedItem()).equals(getResources().getStringArray(R.array.depensesSubTypesImpots)[3])) {
                    textViewExplication.setText(getString(R.string.Lors_de_l_arrêté_annuel__charge_non_imputable_au_locataire));
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Add a item selected listener on the imputability spinner
        imputabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedImputability = String.valueOf(imputabilitySpinner.getSelectedItem());
                if (selectedImputability.equals(getResources().getStringArray(R.array.imputability)[0])) {
                    addToQuittanceCheckBox.setVisibility(View.VISIBLE);
                } else {
                    addToQuittanceCheckBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Edit mode prefill: the form fields map to the Billing as description to code, value to
        // amount, date to endDate, type to note, sub-type to label, imputability to currency and
        // the checkbox to version.
        if (idIncome != null) {
            Log.d("income", "Income ID: " + incomeId);
            expense = expenseViewModel.findExpense(incomeId);

            EditText etDescription = (EditText) findViewById(R.id.etDescription);
            EditText etValue = (EditText) findViewById(R.id.etValue);

            etDescription.setText(expense.getCode());
            etValue.setText(FloatHelper.formatAmount(expense.getAmount()));

            etDate.setText(expense.getEndDate());

            Log.d("income", "set expense type " + expense.getNote());
            getResources().getStringArray(R.array.depensesTypes);
            // SpinnerHelper.indexOfItem looks up the position of the stored note text among the
            // spinner's items.
            spinnerType.setSelection(SpinnerHelper.indexOfItem(spinnerType, expense.getNote()));

            // Reverses the label mapping used on save: each fixed label selects the matching
            // depensesSubTypesImpots entry, e.g. "Syndic: travaux exceptionnels" selects the index
            // of entry 1; an unknown label leaves the spinner on its current item.
            if (expense.getNote().contains("charges")) {
                String[] provistions = getResources().getStringArray(R.array.depensesSubTypesImpots);
                switch (expense.getLabel()) {
                    case "Syndic: provisions pour charges":
                        spinnerSubType.setSelection(Arrays.asList(provistions).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[0]));
                        break;
                    case "Syndic: travaux exceptionnels":
                        spinnerSubType.setSelection(Arrays.asList(provistions).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[1]));
                        break;
                    case "Syndic: Arrêté - Charges récupérables":
                        spinnerSubType.setSelection(Arrays.asList(provistions).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[2]));
                        break;
                    case "Syndic: Arrêté - Charges":
                        spinnerSubType.setSelection(Arrays.asList(provistions).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[3]));
                        break;
                    case "Autre":
                        spinnerSubType.setSelection(Arrays.asList(provistions).indexOf(getResources().getStringArray(R.array.depensesSubTypesImpots)[4]));
                        break;
                    default:
                        break;
                }
            }
            // Setting the imputability spinner
            String[] imputabilityOptions = getResources().getStringArray(R.array.imputability);
            // The currency field holds the imputability text; if it matches the first option that
            // option is selected and the checkbox is ticked when version is non-zero, i.e. a month
            // was stored; any other value selects the second option.
            if (expense.getCurrency().equals(getResources().getStringArray(R.array.imputability)[0])) {
                int index = Arrays.asList(imputabilityOptions).indexOf(getResources().getStringArray(R.array.imputability)[0]);
                imputabilitySpinner.setSelection(index);
                Log.d("ExpenseActivity", "set selection " + index);
                if (expense.getVersion() != 0) {
                    addToQuittanceCheckBox.setChecked(true);
                }
            } else {
                imputabilitySpinner.setSelection(Arrays.asList(imputabilityOptions).indexOf(getResources().getStringArray(R.array.imputability)[1]));
            }
        }

        // The popup is offered only while the property has no documents (count below 1); with one
        // or more documents a tap does nothing.
        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (documentViewModel.countDocuments(propertyId) < 1) {
                    PopupMenu popup = new PopupMenu(ExpenseActivity.this, addDocumentButton);
                    // Inflate the menu from xml
                    popup.inflate(R.menu.options_menu_create_document);
                    // Setup menu item selection
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Both choices open a document screen for the same property, one for
                            // picking a file and one for taking a photo; returning false in each
                            // case has no further effect here.
                            switch (item.getItemId()) {
                                case R.id.pickDocument:
                                    final Intent intent = new Intent(ExpenseActivity.this, DocumentEditActivity.class);
                                    intent.putExtra("idBien", propertyId);
                                    startActivity(intent);
                                    return false;
                                case R.id.takePhoto:
                                    final Intent intent1 = new Intent(ExpenseActivity.this, DocumentEditPhotoActivity.class);
                                    intent1.putExtra("idBien", propertyId);
                                    startActivity(intent1);
                                    return false;
                            }
                            return false;
                        }
                    });
                    // Show the menu
                    popup.show();
                }
            }
        });

        // The LiveData observer, tied to this activity's lifecycle, pushes the property's document
        // list into the adapter each time it changes.
        documentViewModel.watchDocuments(propertyId).observe(this, locs -> {
            documentAdapter.setDocuments(locs);
        });

        documentAdapter = new DocumentAdapter(this,
                documentViewModel);

        // Vertical list showing the documents of the property.
        RecyclerView rvLocList = (RecyclerView) findViewById(R.id.rvDocLis);
        rvLocList.setLayoutManager(new LinearLayoutManager(ExpenseActivity.this));
        rvLocList.setItemAnimator(new DefaultItemAnimator());
        rvLocList.setAdapter(documentAdapter);
    }

    /**
     * Shows the done action in the app bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Home behaves like back; done validates the form, saves, optionally shows the interstitial,
     * then goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_menu_done:
                // save data to db and go back to parent
                Intent intent = getIntent();
                final String bien = intent.getStringExtra("idBien");

                if (intent != null) {
                    final EditText etDescription = (EditText) findViewById(R.id.etDescription);
                    final EditText etValue = (EditText) findViewById(R.id.etValue);
                    final Spinner spinnerType = (Spinner) findViewById(R.id.spType);
                    final EditText etDate = (EditText) findViewById(R.id.etDatePaiement);
                    final Spinner imputabilitySpinner = (Spinner) findViewById(R.id.spinnerImputability);
                    final Spinner spinnerSubType = (Spinner) findViewById(R.id.spSubType);

                    // Both the parser and the validation regex come from the same date preference,
                    // so the text written by the picker matches them.
                    SimpleDateFormat sdf = DateFormats.getDateFormat(MainActivity.sharedPreferences);
                    String date = DateFormats.getDateRegex(MainActivity.sharedPreferences);

                    Pattern pattern = Pattern.compile(date);
                    Matcher matcher = pattern.matcher(etDate.getText().toString());
                    boolean bDateValid = matcher.matches();

                    // The save goes ahead only if the date fully matches the regex, the property
                    // id is present and description and value are non-empty; otherwise a dialog is
                    // shown and false is returned, leaving the screen open with its input intact.
                    if (!bDateValid || bien == null
                            || etDescription.getText().toString().isEmpty()
                            || etValue.getText().toString().isEmpty()) {
                        new AlertDialog.Builder(ExpenseActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.Information_manquante))
                                .setMessage(getString(R.string.Veuillez_remplir_tous_les_champs_obligatoires_avant_de_valider_))
                                .setNegativeButton(getString(R.string.Ok), null).show();
                        return false;
                    }

                    // Parses the validated date text and moves it into a Calendar for the Billing
                    // constructor.
                    Date dateConverted = null;
                    try {
                        dateConverted = sdf.parse(etDate.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateConverted);

                    String locBien = intent.getStringExtra("idBien");
                    expenseViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
                    Log.d("expense", "Creating expense with type " + spinnerType.getSelectedItem());

                    // The type is the spinner's display text, and it is stored as is.
                    String type = spinnerType.getSelectedItem().toString();
                    // Determine the value for addToQuittanceValue based on the checkbox state
                    long addToQuittanceValue = 0;
                    if (addToQuittanceCheckBox.isChecked() &&
                            String.valueOf(imputabilitySpinner.getSelectedItem()).equals(getResources().getStringArray(R.array.imputability)[0])) {
                        // Get the current date
                        SimpleDateFormat sdfYYYYMMforIncrement = new SimpleDateFormat("yyyyMM");
                        Calendar calIncrement = Calendar.getInstance();
                        // Increment the date by one month
                        calIncrement.add(Calendar.MONTH, 1);
                        // Format the incremented date
                        String addSubQuitMonthDate = sdfYYYYMMforIncrement.format(calIncrement.getTime());
                        addToQuittanceValue = Long.parseLong(addSubQuitMonthDate); // YYYYMM format
                    }
                    Log.d("ExpenseActivity", "AddToQuittance month: " + addToQuittanceValue);

                    // Constructor arguments in order: property id, description, payment date, type
                    // text, parsed amount, imputability text and the quittance month or 0.
                    Billing expense = new Billing(locBien,
                            etDescription.getText().toString(),
                            cal, type,
                            FloatHelper.parseAmount(etValue.getText().toString()),
                            String.valueOf(imputabilitySpinner.getSelectedItem()),
                            addToQuittanceValue);

                    // When the type equals the first depensesTypes entry, the sub-type text is
                    // mapped to one of five fixed labels, the same strings edit mode switches on;
                    // the checks use contains and run in order, so the first matching entry wins,
                    // and if none matches the label is set to null.
                    if (expense.getNote().equals(getResources().getStringArray(R.array.depensesTypes)[0])) {
                        String provision = null;
                        if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[0])) {
                            provision = "Syndic: provisions pour charges";
                        } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[1])) {
                            provision = "Syndic: travaux exceptionnels";
                        } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[2])) {
                            provision = "Syndic: Arrêté - Charges récupérables";
                        } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[3])) {
                            provision = "Syndic: Arrêté - Charges";
                        } else if (String.valueOf(spinnerSubType.getSelectedItem()).contains(getResources().getStringArray(R.array.depensesSubTypesImpots)[4])) {
                            provision = "Autre";
                        }
                        expense.setLabel(provision);
                    }

                    // In edit mode the new Billing takes the id of the loaded expense before it is
                    // saved; in create mode the serial is left unset.
                    if (intent.getStringExtra("idIncome") != null) {
                        expense.setSerial(incomeId);
                    }

                    expenseViewModel.saveExpense(expense);

                    // show interstitial ad
                    if (SubscriptionManager.shouldShowAds(this)) {
                        interstitialAd.show();
                    }
                }
                // go back to parent
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
