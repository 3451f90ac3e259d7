/*
 * Computes one tenant's yearly charge settlement for a property and sends it. The year spinner's
 * listener sums the tenant taxes for that calendar year into taxAmount. The calculate button
 * prorates that sum plus the typed adjustment by the tenant's rented days, compares it with the
 * lease's charge sum for the same dates, shows the result card and arms the send button. Sending
 * stores an Invoice, renders its PDF and passes the stored record to sendRegularisation, which
 * either shares the file by e-mail or opens the in-app viewer, depending on the "visualisation"
 * preference. bienId and locationId come from the launching intent and scope the lookups.
 */
package dradavel.quittanceautomatique;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Receipt2;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class RegularisationActivity extends AppCompatActivity {

    /**
     * Tenant id from the launching intent, also handed to findTenant for the spinner preselection.
     */
    private long locationId;
    private SharedPreferences preferences;
    private ExpenseViewModel taxViewModel;
    private LeaseViewModel provisionsViewModel;
    private TenantViewModel tenantViewModel;

    private TextView taxText;
    private TextView apurementText;
    private Spinner yearSpinner;
    private Spinner tenantSpinner;
    private TextView chargesRatioText;
    private TextView totalText;
    private TextView provisionsText;
    private CardView resultCard;
    private TextView warningText;
    /**
     * Tax sum for the selected year. The year spinner listener writes it and the calculate button
     * reads it; it stays 0 until that listener runs.
     */
    private float taxAmount = 0;
    /**
     * Property id from the launching intent; it filters the tenant list, the tax sum and the
     * tenant lookup by name.
     */
    private String bienId;


    @Override
    public void onBackPressed() {
        // Returns the property id the screen was opened with; the result key is "idBien" while the
        // incoming extra is "bienId".
        String bienId = getIntent().getStringExtra("bienId");
        Intent returnIntent = new Intent();
        returnIntent.putExtra("idBien",bienId);
        setResult(RESULT_OK,returnIntent);
        Log.d("backButton", "Idbien in locationActivity: " + bienId);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regularisation);

        Intent intent = getIntent();

        setTitle(getString(R.string.Régularisation_de_charges) + " (Beta)");

        preferences = PreferenceManager.getDefaultSharedPreferences(this);


        taxViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);
        tenantViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
        provisionsViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);

        if (intent != null) {
            bienId = intent.getStringExtra("bienId");
            // Long.parseLong throws NumberFormatException if the extra is missing or not numeric,
            // so callers must always supply it.
            locationId = Long.parseLong(intent.getStringExtra("locationId"));
        }

        // The spinners get their adapters here, after bienId is read, because the tenant list is
        // queried by that property id.
        Spinner yearSpinner = populateYears(this);
        Spinner tenantSpinner = populateTenants(this);

        this.yearSpinner = (Spinner) findViewById(R.id.spAnnee);
        this.tenantSpinner = (Spinner) findViewById(R.id.spLocataire);
        this.taxText = (TextView) findViewById(R.id.tvTaxe);
        this.apurementText = (TextView) findViewById(R.id.tvApurement);
        this.chargesRatioText = (TextView) findViewById(R.id.tvChargesRatio);
        this.resultCard = (CardView) findViewById(R.id.cvResult);
        this.provisionsText = (TextView) findViewById(R.id.tvProvisionsCharges);
        this.totalText = (TextView) findViewById(R.id.tvTotalCalcul);
        this.warningText = (TextView) findViewById(R.id.warningMessage);

        // Any locationId other than 2000 preselects the spinner entry whose text equals that
        // tenant's getName().
        if(locationId != 2000) {
            // Preselection by name depends on populateTenants having filled the spinner with
            // getName() values just above.
            int idx = SpinnerHelper.indexOfItem(tenantSpinner, tenantViewModel.findTenant(locationId).getName());
            tenantSpinner.setSelection(idx);
        }

        warningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Contact du développeur par e-mail
                // Builds a plain-text send intent with a preset subject and recipient and lets the
                // user pick the app through a chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.Rapport_de_bug___demande_d_aide));
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                startActivityForResult(Intent.createChooser(intent, getString(R.string.Contacter_le_développeur)), 1);
            }
        });

        this.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Dates are passed as yyyyMMdd numbers made by appending to the year text: year Y
                // gives Y0101 to Y1231, so the query covers the whole calendar year for this
                // property.
                taxAmount = taxViewModel.sumTenantTaxes(Long.valueOf(yearSpinner.getSelectedItem().toString() + "0101"), Long.valueOf(yearSpinner.getSelectedItem() + "1231"), bienId);
                taxText.setText(FloatHelper.formatCurrencyAmount(taxAmount, RegularisationActivity.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        Button bSendRegul = (Button) findViewById(R.id.bLaunchRegul);
        bSendRegul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // Calcul de la régularisation
                // The tenant is found by the selected spinner name within this property.
                Contract tenantContract = tenantViewModel.findTenantByNameAndPhone(tenantSpinner.getSelectedItem().toString(), bienId);
                Log.d("RegularisationActivity", "Regularisation for tenant " + tenantContract.getName());
                // Months are zero-based, so 0 and 11 give 1 January and 31 December, both at
                // midnight local time.
                Calendar startCal = new GregorianCalendar(Integer.parseInt(yearSpinner.getSelectedItem().toString()), 0, 1);
                Calendar endCal = new GregorianCalendar(Integer.parseInt(yearSpinner.getSelectedItem().toString()), 11, 31);

                // Measured midnight to midnight, so a 365-day year gives 364 and a leap year 365;
                // this is the divisor of the prorating below.
                long yearLength = daysBetween(startCal, endCal);

                long rentingLength = 0;
                // The lease's days before 01/01 are not part of this year.
                Calendar leaseStart = tenantContract.getStartCalendar().before(startCal) ? startCal : tenantContract.getStartCalendar();
                // Bail sans date de fin :
                if(tenantContract.getEndDate() == 0) {
                    if(tenantContract.getStartCalendar().before(endCal) && tenantContract.getStartCalendar().after(startCal)) { // Start date : entre le 01/01 et 31/12
                        rentingLength = daysBetween(tenantContract.getStartCalendar(), endCal);
                    }
                    else if(tenantContract.getStartCalendar().before(endCal) && !tenantContract.getStartCalendar().after(startCal)) { // Start date : le 01/01 ou avant
                        rentingLength = daysBetween(startCal, endCal);
                    }
                }
                // Bail avec date de fin
                else {
                    // leaseStart clamps an earlier start to 1 January, so a lease that spans the
                    // whole year counts yearLength days.
                    if(tenantContract.getStartCalendar().before(endCal) && tenantContract.getEndCalendar().after(endCal)) { // Start date avant le 31/12, et end date après le 31/12
                        rentingLength = daysBetween(leaseStart, endCal);
                    }
                    else if(tenantContract.getStartCalendar().before(endCal) && !tenantContract.getEndCalendar().after(endCal)) { // Start date avant le 31/12, end date le 31/12 ou avant
                        // An end date before 1 January makes the span negative; Math.max turns it
                        // into 0 rented days.
                        rentingLength = Math.max(0, daysBetween(leaseStart, tenantContract.getEndCalendar()));
                    }
                    else if(tenantContract.getStartCalendar().before(startCal) && tenantContract.getEndCalendar().after(startCal)) { // Start date avant le 01/01 et end date après le 01/01
                        rentingLength = daysBetween(startCal , tenantContract.getEndCalendar());
                    }
                }
                Log.d("RegularisationActivity", "Nombre de jour de location dans l'année du " + yearSpinner.getSelectedItem().toString() + "0101 au " + yearSpinner.getSelectedItem().toString() + "1231 : " + rentingLength);
                // The adjustment field is added to taxAmount to form the total that is shared out.
                float taxTotal = FloatHelper.parseAmount(apurementText.getText().toString()) + taxAmount;
                // Prorates the total by rented days: with 183 days, a 728 total and a yearLength
                // of 364, the share is 183 * 728 / 364 = 366.
                float userChargesRatio = (rentingLength * taxTotal) / yearLength;

                // With no rented days the ratio text shows a zero share.
                if(rentingLength > 0) {
                    chargesRatioText.setText(FloatHelper.formatCurrencyAmount(userChargesRatio, RegularisationActivity.this));
                }
                else {
                    chargesRatioText.setText(FloatHelper.formatCurrencyAmount(0, RegularisationActivity.this));
                }
                // Same yyyyMMdd bounds as the tax query, but summed for this lease id rather than
                // for the property.
                float deductedCharges = provisionsViewModel.sumChargesForLease(Long.parseLong(yearSpinner.getSelectedItem().toString() + "0101"), Long.parseLong(yearSpinner.getSelectedItem().toString() + "1231"), tenantContract.getId());
                Log.d("RegularisationActivity", "Provisions de charges : " + FloatHelper.formatAmount(deductedCharges));
                provisionsText.setText(FloatHelper.formatCurrencyAmount(deductedCharges, RegularisationActivity.this));
                // Provisions minus share: 500 collected against a 366 share displays 134; a
                // negative value means the share exceeds what was collected.
                totalText.setText(FloatHelper.formatCurrencyAmount((deductedCharges - userChargesRatio), RegularisationActivity.this));
                // The send listener is replaced on every calculation and captures this run's
                // contract, share, provisions and dates; the invoice title still reads the year
                // spinner at click time.
                Button bSendRegul = (Button) findViewById(R.id.bSendRegul);
                bSendRegul.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { // Envoi de la régularisation
                        Invoice invoice = new Invoice(tenantContract.getId(), getString(R.string.Régularisation_de_charges) + " " + yearSpinner.getSelectedItem().toString(), Calendar.getInstance(),  "regularisation",
                                userChargesRatio, deductedCharges, startCal, endCal);
                        // insertSummary returns the new row id, which findLease uses to reload the
                        // stored record as a Receipt2 for both the PDF and the e-mail step.
                        long regulId = provisionsViewModel.insertSummary(invoice);
                        PdfHelper.generateRegularisation(provisionsViewModel.findLease(regulId), RegularisationActivity.this);
                        sendRegularisation(RegularisationActivity.this, provisionsViewModel.findLease(regulId),2);
                        }
                    });
                // The result card stays hidden until a calculation has filled it.
                resultCard.setVisibility(View.VISIBLE);
            }

        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private Spinner populateYears(Context context) {
        Spinner spinner = findViewById(R.id.spAnnee);

        Calendar calendar = Calendar.getInstance();
        // Lists six years newest first, starting from last year: current year Y gives Y-1 down to
        // Y-6.
        int currentYear = calendar.get(Calendar.YEAR) - 1;
        int yearRange = 6;
        int startYear = currentYear;
        int endYear = currentYear - yearRange + 1;
        List<String> years = new LinkedList<>();
        for (int i = startYear; i >= endYear; i--) {
            years.add(String.valueOf(i));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, years);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        return spinner;
    }

    private Spinner populateTenants(Context context) {
        Spinner spinner = findViewById(R.id.spLocataire);
        // Names are added in the order getTenants returns them, which is the order the spinner
        // shows.
        List<Contract> tenants = tenantViewModel.getTenants(bienId);
        List<String> tenantNames = new LinkedList<>();
        for(int i = 0;i<tenants.size(); i++) {
            tenantNames.add(tenants.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, tenantNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        return spinner;
    }

    /**
     * Whole days between two instants. The daylight-saving hour is added back, so a span shortened
     * by it still counts its whole days. The result is negative if endDate precedes startDate.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        // Worked case: a span of 23 hours of millis across a spring clock change, plus the
        // one-hour offset on the later date, divides to exactly 1; integer division drops any
        // remaining part day.
        long end = endDate.getTimeInMillis() + endDate.get(Calendar.DST_OFFSET);
        long start = startDate.getTimeInMillis() + startDate.get(Calendar.DST_OFFSET);
        return (end - start) / (1000 * 60 * 60 * 24); // Conversion ms -> jours
    }

    /**
     * Recipients are the receipt's comment plus the payer of every co-tenant of the income's
     * lease, all split on commas. REQUEST_CODE is forwarded to the viewer as "type".
     */
    private void sendRegularisation(Context context, Receipt2 receipt,int REQUEST_CODE){

        List<String> emailsList = new ArrayList<>();

        QuittanceDao quittanceDao = DatabaseApp.getInstance(context).getQuittanceDao();
        // The income row is fetched only for its number, which keys the co-tenant query.
        List<Payment> payments = DatabaseApp.getInstance(context).getColocataireDao().getByLocation(quittanceDao.getById(receipt.getIncomeId()).getNumber());
        String emails = receipt.getComment();

        for (int i = 0; i< payments.size(); i++){
            // Each co-tenant address is appended after a comma; string concatenation turns a null
            // comment or address into the text "null".
            emails = emails+","+payments.get(i).getEmail();
        }

        // An empty comment leaves an empty first entry, because split keeps leading empty strings.
        String[] listEmails = emails.split(",");

        //On envoi un mail à l'ensemble des destinataires
        String text = "Bonjour, \nVeuillez trouver ci-joint la régularisation des charges pour la période du "
                +receipt.formatPeriodStart(context) +" au "+ receipt.formatPeriodEnd(context) +".\n" +"Cordialement,\n "+preferences.getString("proprietaireName", "unknown");
        String subject = "Régularisation des charges du " + receipt.formatPeriodStart(context) + " au " + receipt.formatPeriodEnd(context);
        // With "visualisation" false the PDF is shared straight away to the collected addresses;
        // otherwise the viewer opens first with the income id. StarterActivity stores true for
        // this preference.
        if (!preferences.getBoolean("visualisation", false)) {
            PdfHelper.sharePdf(context, text, subject, listEmails, "regularisation.pdf");
        }
        else {
            Intent viewPdfIntent = new Intent(context, PDFRenderActivity.class);
            Log.d("Quittance", "Opening validation view for quittance" + receipt.getIncomeId());
            viewPdfIntent.putExtra("type", REQUEST_CODE);
            viewPdfIntent.putExtra("idIncome", receipt.getIncomeId());
            // "from" is set only for receipts with a nonzero due date.
            if (receipt.getDueDate() != 0)
                viewPdfIntent.putExtra("from","location");
            context.startActivity(viewPdfIntent);
        }

    }

}
