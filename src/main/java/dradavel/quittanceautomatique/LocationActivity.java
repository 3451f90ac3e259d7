/*
 * Shows one lease record, loaded by the idLocation string extra, with its periodicity, contacts,
 * amounts, co-tenants and dates, and lets the user close the lease. onCreate reads the record
 * through TenantViewModel, fills the views, and wires a date picker. The picked date is saved as
 * the end date, and a dialog may then record the deposit as a billing through ExpenseViewModel.
 * The back action, both answers of that dialog and an edit that returns no idLocation all hand
 * RESULT_OK with an idBien extra back to the caller. The edit menu item opens EditLocationActivity
 * for a result, and onActivityResult either forwards idBien or restarts this screen to reload it.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradavel.quittanceautomatique.adapter.RentAdapter;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.viewmodel.ExpenseViewModel;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.PaymentViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class LocationActivity extends AppCompatActivity {
    /**
     * The lease on display, loaded once in onCreate and changed in place when the lease is closed;
     * the back action, the closing dialog and the edit menu item all read it.
     */
    private Contract location;
    /**
     * Assigned to this just before the date picker is built, and the picker and its alert dialog
     * are created with it.
     */
    private Context context;
    private String locationId;
    private TenantViewModel locationViewModel;
    private PaymentViewModel colocataireViewModel;
    /**
     * Replaced wholesale by the getPayments result in onCreate, so the initial empty list only
     * matters if that call is never reached.
     */
    private List<Payment> colocataires = new ArrayList<>();
    private LeaseViewModel rentIncomesViewModel;
    private ExpenseViewModel incomeViewModel;
    private RentAdapter adapter;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit screen's result decides what happens: with no idLocation the caller gets the
        // idBien from that result and this screen closes; otherwise finish followed by
        // startActivity(getIntent()) relaunches this screen with its original extras so onCreate
        // reloads the edited record.
        locationId = data.getStringExtra("idLocation");
        if (locationId == null) {
            // Prepare data intent
            Intent intent = new Intent();
            intent.putExtra("idBien", data.getStringExtra("idBien"));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onBackPressed() {

        String idBien = getIntent().getStringExtra("idBien");
        // When the launching intent carried no idBien, the lease's getStatus value is sent back in
        // its place.
        if (idBien == null)
            idBien = location.getStatus();
        Intent intent = new Intent();
        intent.putExtra("idBien", idBien);
        // The result must be set before super.onBackPressed() finishes the screen, or the caller
        // never receives idBien.
        setResult(RESULT_OK, intent);
        Log.d("backButton", "Idbien in locationActivity: " + idBien);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        AdManager.setupBannerAdView(findViewById(android.R.id.content).getRootView(), this);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Fetch bien object
        locationId = getIntent().getStringExtra("idLocation");
        // All loading and view wiring depends on idLocation; without it the layout stays exactly
        // as inflated and the close button does nothing.
        if (locationId != null) {
            locationViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
            // idLocation is a decimal string; parseLong throws NumberFormatException for anything
            // that is not a valid long.
            location = locationViewModel.findTenant(Long.valueOf(Long.parseLong(locationId)));
            RentalViewModel rentalViewModel;
            rentalViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
            incomeViewModel = ViewModelProviders.of(this).get(ExpenseViewModel.class);

            colocataireViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);

            //Getting rents parts
            Log.d("Rent", "Getting incomes of type rent ");
            rentIncomesViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
            adapter = new RentAdapter(this);
            // Each new value from watchSummaries replaces the adapter's rents, and the observation
            // is tied to this activity's lifecycle.
            rentIncomesViewModel.watchSummaries().observe(this, adapter::setRents);

            adapter.notifyDataSetChanged();

            TextView tvPeriodicite = (TextView) findViewById(R.id.tvPeriodicite);
            // The periodicity is stored as "index;count". A null value shows only the first
            // periodicite entry, without the label prefix. A value of exactly "0;1" shows that
            // same first entry with the prefix, and "1;1" shows the second entry with the prefix.
            if (location.getPeriode() != null) {
                // The two fixed values are tested first so they get the ready-made periodicite
                // labels instead of the generic "every N" wording built below.
                if (!location.getPeriode().isEmpty() && location.getPeriode().equals("0;1"))
                    tvPeriodicite.setText(getString(R.string.Périodicité__) + " " + getResources().getStringArray(R.array.periodicite)[0]);
                else if (!location.getPeriode().isEmpty() && location.getPeriode().equals("1;1"))
                    tvPeriodicite.setText(getString(R.string.Périodicité__) + " " + getResources().getStringArray(R.array.periodicite)[1]);
                else {
                    // Any other value is split on ';', and the first part indexes the periode
                    // array while the second is the count: "2;3" shows Tous_les, then 3, then
                    // periode entry 2.
                    String[] splitEmail = location.getPeriode().split(";");
                    // A value with no ';', such as "5", gives a single part and falls to the
                    // erreur text followed by the raw value; a non-numeric first part makes
                    // Integer.parseInt throw.
                    if (splitEmail.length > 1)
                        tvPeriodicite.setText(getString(R.string.Périodicité__) + " " + getString(R.string.Tous_les) + " " + splitEmail[1] + " " + getResources().getStringArray(R.array.periode)[Integer.parseInt(splitEmail[0])]);
                    else
                        tvPeriodicite.setText(getString(R.string.Périodicité__) + " " + getString(R.string.erreur) + " " + location.getPeriode());
                }
            } else
                tvPeriodicite.setText(getResources().getStringArray(R.array.periodicite)[0]);

            //Title of bien
            TextView tvTitle = (TextView) findViewById(R.id.tvName);
            tvTitle.setText(location.getName());
            //email(postal code)
            final TextView emailView = (TextView) findViewById(R.id.tvEmail);
            // The whole email text is underlined to mark it as tappable.
            SpannableString ssEmail = new SpannableString(location.getEmail());
            ssEmail.setSpan(new UnderlineSpan(), 0, ssEmail.length(), 0);
            emailView.setText(ssEmail);
            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("text/html");
                    // The recipient is read from the view's text at tap time, and the chooser lets
                    // the user pick which app sends the message.
                    emailIntent.putExtra(Intent.EXTRA_EMAIL
                            , new String[]{
                                    emailView.getText().toString()
                            });

                    startActivity(Intent.createChooser(emailIntent, getString(R.string.Envoyer_un_email_au_locataire)));
                }
            });
            //phone (comment)
            final TextView phoneView = (TextView) findViewById(R.id.tvPhone);
            SpannableString ssPhone = new SpannableString(location.getPhone());
            ssPhone.setSpan(new UnderlineSpan(), 0, ssPhone.length(), 0);
            phoneView.setText(ssPhone);
            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // this is the phone number calling
                    String uri = "tel:" + phoneView.getText().toString().trim();
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                    // placed without the user; trim removes surrounding spaces before the tel: URI
                    // is built.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);

                }
            });
            //Adaptation loyer
            TextView tvLoyer = (TextView) findViewById(R.id.tvLoyerValue);
            // Rent comes from getLoyer and charges from getCharges, and both are formatted as
            // currency strings.
            tvLoyer.setText(FloatHelper.formatStringWithCurrency(location.getLoyer(), context));
            //charges
            TextView tvCharges = (TextView) findViewById(R.id.tvChargesValue);
            tvCharges.setText(FloatHelper.formatStringWithCurrency(location.getCharges(), context));
            //organisme and part verssé
            if (location.getAllocation() != 0) {
                TextView tvOrganisme = (TextView) findViewById(R.id.tvOrganisme);
                tvOrganisme.setVisibility(View.VISIBLE);
                tvOrganisme.setText(getString(R.string.Part_versé_par) + " " + location.getNomOrganisme());
                TextView tvOrganismeValue = (TextView) findViewById(R.id.tvOrganismeValue);
                tvOrganismeValue.setVisibility(View.VISIBLE);
                tvOrganismeValue.setText(FloatHelper.formatCurrencyAmount(location.getAllocation(), context));
            }
            //TVA
            if (location.getTva() != 0) {
                TextView tvTva = (TextView) findViewById(R.id.tvTVA);
                TextView tvTvaValue = (TextView) findViewById(R.id.tvTVAValue);
                tvTva.setVisibility(View.VISIBLE);
                tvTvaValue.setVisibility(View.VISIBLE);
                // The rate is formatted as a plain number with a percent sign, not as a currency.
                tvTvaValue.setText(FloatHelper.formatAmount(location.getTva()) + " %");

            } //caution
            TextView tvCaution = (TextView) findViewById(R.id.tvCautionValue);
            tvCaution.setText(FloatHelper.formatCurrencyAmount(location.getCaution(), context));

            //Colocataris completes
            // List of colocatair tab
            Log.d("EditLoctionActivity", "Loading colocataires...");

            // Each payment tied to this lease id becomes one inflated row in llColocataires; an
            // empty list adds no rows.
            colocataires = colocataireViewModel.getPayments(Long.parseLong(locationId));
            for (int i = 0; i < colocataires.size(); i++) {
                Log.d("EditLoctionActivity", "Loading colocataire " + colocataires.get(i).getReference());
                Payment locataire = colocataires.get(i);

                LinearLayout llColocataires = (LinearLayout) findViewById(R.id.llColocataires);
                // Inflating against the container with attachToRoot false gives the row that
                // container's layout params, and the addView call at the end of the loop attaches
                // it.
                View view1 = getLayoutInflater().inflate(R.layout.layout_colocatairefull_item, llColocataires, false);
                TextView tvName = (TextView) view1.findViewById(R.id.tvName);
                final TextView tvEmail = (TextView) view1.findViewById(R.id.tvEmail);
                final TextView tvPhone = (TextView) view1.findViewById(R.id.tvPhone);
                tvName.setText(colocataires.get(i).getReference());
                tvEmail.setText(colocataires.get(i).getEmail());
                // The phone field of a co-tenant row shows the payment's getNote value, and the
                // dial listener below uses that text as the number.
                tvPhone.setText(colocataires.get(i).getNote());
                // Each row gets its own listeners, and each captures that row's final TextView, so
                // a tap dials or mails the co-tenant of that row only.
                tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // this is the phone number calling
                        String uri = "tel:" + tvPhone.getText().toString().trim();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);

                    }
                });
                tvEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/html");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL
                                , new String[]{
                                        tvEmail.getText().toString()
                                });

                        startActivity(Intent.createChooser(emailIntent, getString(R.string.Envoyer_un_email_au_locataire)));
                    }
                });

                llColocataires.addView(view1);
            }

            //close loaction
            Button btnCloseLocation = (Button) findViewById(R.id.btnCloseLocation);
            final TextView tvDate = (TextView) findViewById(R.id.tvDateValue);
            // An end date of 0L marks a lease still running, so only the start date is shown and
            // the close button stays usable.
            if (location.getEndDate() == 0L)
                tvDate.setText(getString(R.string.depuis_le) + " " + location.formatStartDate(sharedPref));
            //Closed location
            else {
                tvDate.setText(getString(R.string.Du) + " " + location.formatStartDate(sharedPref) + " " + getString(R.string.au) + " " + location.formatEndDate(sharedPref));
                // INVISIBLE hides the close button on an ended lease while keeping its space in
                // the layout.
                btnCloseLocation.setVisibility(View.INVISIBLE);
            }
            // The picker starts on today's date; Calendar.MONTH is zero-based, which matches what
            // DatePickerDialog expects.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Prepare daialog for picking date
            context = this;
            // The dialog is built once here and shown again on each button tap, so closing happens
            // only through its date callback.
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The date is packed into a yyyyMMdd number: month index 2 becomes "03" and
                    // day 5 becomes "05", so the stored value is the year digits followed by 0305.
                    String strMonth = String.valueOf(month + 1);
                    if (strMonth.length() == 1) strMonth = "0" + strMonth;
                    String strDay = String.valueOf(dayOfMonth);
                    if (strDay.length() == 1) strDay = "0" + strDay;

                    // Set EndDate of bien
                    location.setEndDate(Long.valueOf(String.valueOf(year) + strMonth + strDay));
                    // Save bien with clolse date
                    locationViewModel.saveTenant(location);
                    // Show dialog to get if there's deposit cautio to restitute
                    new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Caution))
                            .setMessage(getString(R.string.Confirmez_vous_la_restitution_de_la_caution_au_locataire__))
                            .setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
                                // Declining records no billing and returns the lease's getStatus
                                // value as idBien.
                                public void onClick(DialogInterface dialog, int which) {
                                    // Prepare data intent
                                    Intent intent = new Intent();
                                    intent.putExtra("idBien", location.getStatus());
                                    setResult(RESULT_OK, intent);
                                    Log.d("backButton", "Idbien in locationActivity on date setting: " + location.getStatus());
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                // Accepting records the deposit amount (getCaution) as a billing
                                // on the property. It is dated at the lease end and has type
                                // "caution".
                                public void onClick(DialogInterface dialog, int which) {
                                    // Create new billing for the caution part
                                    Billing billing = new Billing(
                                            location.getStatus(),
                                            getString(R.string.Caution),
                                            location.getEndCalendar(),
                                            "caution",
                                            location.getCaution(),
                                            "Propriétaire",
                                            0L);
                                    // The billing is saved before finish, and the result intent
                                    // carries the same idBien as the decline path.
                                    incomeViewModel.saveExpense(billing);

                                    // Prepare data intent
                                    Intent intent = new Intent();
                                    intent.putExtra("idBien", location.getStatus());
                                    setResult(RESULT_OK, intent);
                                    Log.d("backButton", "Idbien in locationActivity on date setting: " + location.getStatus());
                                    finish();
                                }
                            })
                            .show();
                }
            }, year, month, day);
            btnCloseLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping again reopens the same dialog, which still shows today's date from
                    // onCreate.
                    dialog.show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_menu_edit:
                // The lease id is passed as a string, matching how onCreate reads idLocation;
                // onActivityResult handles the reply without checking request code 1.
                Intent intent = new Intent(this, EditLocationActivity.class);
                intent.putExtra("idLocation", String.valueOf(location.getId()));
                startActivityForResult(intent, 1);
                return true;
            // The up arrow goes through onBackPressed so it returns the same idBien result as the
            // back button.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
