/*
 * Lets the user create or edit a rental contract for a property, with optional co-tenants,
 * deposit, allowance, VAT, billing period and IRL, and returns the resulting id to the calling
 * screen. onCreate decides edit mode from the "idLocation" extra, fills the form from the stored
 * Contract and lists its stored co-tenants, then wires the date pickers, check boxes, period
 * spinner and contact import. Contact import asks for READ_CONTACTS with request code 101, then
 * opens the contact picker; the picker result fills the main form for code 100 or the co-tenant
 * dialog for code 200. The done menu item validates the required fields. When an "idBien" extra is
 * present it builds a new Contract plus a deposit Invoice; otherwise it updates the loaded one.
 * Either way, the pending co-tenants are then stored under the saved contract id.
 */
package dradavel.quittanceautomatique;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import dradavel.quittanceautomatique.auth.SyncService;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.gui.FieldTextWatcher;
import dradavel.quittanceautomatique.gui.FormValidator;
import dradavel.quittanceautomatique.helpers.AdManager;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.IncomeHelper;
import dradavel.quittanceautomatique.helpers.SpinnerHelper;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.viewmodel.LeaseViewModel;
import dradavel.quittanceautomatique.viewmodel.HouseViewModel;
import dradavel.quittanceautomatique.viewmodel.PaymentViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

public class EditLocationActivity extends AppCompatActivity {

    /**
     * Id of the contract being edited, read from the "idLocation" extra. It stays null for a new
     * contract, and onCreate and onBackPressed test that null to tell the two modes apart.
     */
    private String locationId;
    /**
     * Used here only to insert the deposit Invoice that is created alongside a new contract.
     */
    private LeaseViewModel incomeViewModel;
    /**
     * Finds and saves Contract rows: findTenant in edit mode and after the "up to date" question,
     * saveTenant on done.
     */
    private TenantViewModel locationViewModel;
    /**
     * Holds the co-tenant entries as Payment rows: getPayments loads them, insertPayment stores
     * them and deletePayment removes one by id.
     */
    private PaymentViewModel colocataireViewModel;
    /**
     * Contract loaded in onCreate in edit mode. The edit branch of onOptionsItemSelected changes
     * and saves this same instance, and onBackPressed returns its id.
     */
    private Contract location;
    private SharedPreferences preferences;
    /**
     * Looks up IRL entries as Charge objects, by id when filling the spinner and by name when
     * saving.
     */
    private HouseViewModel irlViewModel;
    /**
     * Most recent co-tenant dialog. onActivityResult writes a contact picked with code 200 into
     * its fields, and onRequestPermissionsResult checks whether it is showing to choose between
     * picker codes 200 and 100.
     */
    private AlertDialog colocataireDialog;
    /**
     * Period encoded as "<unit index>;<count>": the first part indexes R.array.periode and the
     * second is the number of units. The default "0;1" matches spinner position 0, and "1;1"
     * matches position 1.
     */
    private String periode = "0;1";
    /**
     * Passed to FormValidator.initFieldColors at the end of onCreate and to
     * FormValidator.areFieldsValid when done is pressed; saving goes ahead only if that check
     * passes.
     */
    private int[] requiredFieldIds = {R.id.etName, R.id.etLoyer, R.id.etCharges, R.id.etDateDebut};
    /**
     * Given to FormValidator.watchFields only, so they never block saving.
     */
    private int[] optionalFieldIds = {R.id.etCautionValue, R.id.etEmail};
    /**
     * Co-tenant entries in the order their rows appear in llColocataires. The dialog appends to it
     * and the delete icons remove from it. On done, saveColocataires stamps every entry still in
     * the list with the contract id and inserts it.
     */
    private List<Payment> colocataires = new ArrayList<Payment>();

    /**
     * Routes the picker and permission results. Code 100 fills the main form, 200 fills the open
     * co-tenant dialog, and 101 with RESULT_OK relaunches the picker with code 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("EditLocationActivity", "back to activity with code " + requestCode);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {

                    // Reads the picked contact's id, phone flag and display name from the returned
                    // URI. It then queries the first email and, only when the flag is "1", the
                    // first phone row for that contact id.
                    Cursor cursor = null;
                    // getData() method will have the Content Uri of the selected contact
                    Uri uri = data.getData();
                    //Query the content uri
                    cursor = managedQuery(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        // column index of the contact ID
                        String idC = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // whether the contact has a phone number
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        EditText etName = (EditText) findViewById(R.id.etName);
                        EditText etEmail = (EditText) findViewById(R.id.etEmail);
                        EditText etPhone = (EditText) findViewById(R.id.etPhone);
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        etName.setText(name);
                        // Emails are separate data rows keyed by CONTACT_ID, so a second query is
                        // needed. Only the first row is used, and with no email the field keeps
                        // its current text.
                        Cursor emails = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{idC}, null);
                        int emailIdx = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                        // let's just get the first email
                        if (emails.moveToFirst()) {
                            String email = emails.getString(emailIdx);
                            etEmail.setText(email);
                        }
                        emails.close();
                        // HAS_PHONE_NUMBER is read as a string and compared as text; for any other
                        // value the phone field keeps its current text.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{idC}, null);
                            phones.moveToFirst();
                            // "data1" is the generic data column, which on phone rows holds the
                            // number.
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            etPhone.setText(cNumber);
                            phones.close();
                        }
                    }
                }
                break;
            // This path always relaunches the picker with code 100, so a contact chosen from here
            // goes to the main form and not to the co-tenant dialog.
            case 101:
                Log.d("EditLocationActivity", "accord permission");
                if (resultCode == RESULT_OK) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 100);
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {

                    // Same lookup as code 100, but the fields are found inside colocataireDialog.
                    // The picked name, first email and phone therefore land in the dialog the user
                    // was filling in.
                    Cursor cursor = null;
                    Uri uri = data.getData();
                    //Query the content uri
                    cursor = managedQuery(uri, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        // column index of the contact ID
                        String idC = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // whether the contact has a phone number
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        EditText etName = (EditText) colocataireDialog.findViewById(R.id.etName);
                        EditText etEmail = (EditText) colocataireDialog.findViewById(R.id.etEmail);
                        EditText etPhone = (EditText) colocataireDialog.findViewById(R.id.etPhone);
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        etName.setText(name);
                        Cursor emails = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{idC}, null);
                        int emailIdx = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

                        // let's just get the first email
                        if (emails.moveToFirst()) {
                            String email = emails.getString(emailIdx);
                            etEmail.setText(email);
                        }
                        emails.close();
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{idC}, null);
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            etPhone.setText(cNumber);
                            phones.close();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK, even though nothing is saved here. In edit mode the
        // loaded contract's id goes under "idLocation"; otherwise the incoming "idBien" extra is
        // sent back unchanged.
        String idHouse = getIntent().getStringExtra("idBien");
        // When push back of phone
        if (locationId != null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("idLocation", String.valueOf(location.getId()));
            setResult(RESULT_OK, returnIntent);
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("idBien", idHouse);
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs in a fixed order: IRL sync and spinner, view models, edit-mode filling,
        // listeners, then FormValidator. The allowance and VAT listeners are attached after the
        // edit-mode fill, so the setChecked calls made while filling do not trigger them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_location);

        Intent intent = getIntent();
        // Only for a French default locale is the IRL list synced here and the IRL spinner filled.
        // Elsewhere the co-tenant button and the IRL spinner and label are hidden.
        if (Locale.getDefault().getCountry().toUpperCase().equals("FR")) {
            SyncService syncService = new SyncService(this);
            syncService.syncIrl();
        }
        AdManager.setupBannerAdView(findViewById(android.R.id.content).getRootView(), this);
        FirebaseAnalytics.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Spinner spPeriodicite = (Spinner) findViewById(R.id.spPeriodicite);
        Spinner irlSpinner = (Spinner) findViewById(R.id.spinnerIrl);
        TextView tvIrl = (TextView) findViewById(R.id.tvIrl);
        TextView tvMonnaieLoyer = (TextView) findViewById(R.id.tvLoyerMonnaie);
        // Every amount label shows the "currency" preference, with € when the preference is unset.
        tvMonnaieLoyer.setText(preferences.getString("currency","€"));
        TextView tvMonnaieCharges = (TextView) findViewById(R.id.tvChargesMonnaie);
        tvMonnaieCharges.setText(preferences.getString("currency","€"));
        TextView tvMonnaieCaution = (TextView) findViewById(R.id.tvCautionMonnaie);
        tvMonnaieCaution.setText(preferences.getString("currency","€"));
        TextView tvMonnaieOrganisme = (TextView) findViewById(R.id.tvOrganismeMonnaie);
        tvMonnaieOrganisme.setText(preferences.getString("currency","€"));
        Button bAddColocataire = (Button) findViewById(R.id.bAddColocataire);
        // ViewModelProviders.of(this) scopes these to the activity, so the TenantViewModel fetched
        // again in onOptionsItemSelected is this same instance.
        incomeViewModel = ViewModelProviders.of(this).get(LeaseViewModel.class);
        locationViewModel = ViewModelProviders.of(this).get(TenantViewModel.class);
        colocataireViewModel = ViewModelProviders.of(this).get(PaymentViewModel.class);
        irlViewModel = ViewModelProviders.of(this).get(HouseViewModel.class);
        if (Locale.getDefault().getCountry().toUpperCase().equals("FR")) {
            SpinnerHelper.fillIrlSpinner(findViewById(android.R.id.content), this);
        } else {
            bAddColocataire.setVisibility(View.GONE);
            irlSpinner.setVisibility(View.GONE);
            tvIrl.setVisibility(View.GONE);
        }
        if (intent != null) {
            locationId = intent.getStringExtra("idLocation");
            if (locationId != null) {
                setTitle("Modification");
                // Remplissage des éléments de la location
                EditText etName = (EditText) findViewById(R.id.etName);
                EditText etEmail = (EditText) findViewById(R.id.etEmail);
                EditText etPhone = (EditText) findViewById(R.id.etPhone);
                EditText etLoyer = (EditText) findViewById(R.id.etLoyer);
                EditText etCharges = (EditText) findViewById(R.id.etCharges);
                EditText etCaution = (EditText) findViewById(R.id.etCautionValue);
                EditText etDebut = (EditText) findViewById(R.id.etDateDebut);
                EditText etFin = (EditText) findViewById(R.id.etDateFin);
                CheckBox cbTVA = (CheckBox) findViewById(R.id.cbTVA);
                EditText etTVA = (EditText) findViewById(R.id.etTVA);
                TextView tvTVA = (TextView) findViewById(R.id.tvTVAUnit);
                Spinner periodicite = (Spinner) findViewById(R.id.spPeriodicite);

                // The extra is parsed as a decimal long, and the loaded Contract is kept in the
                // field for saving and for onBackPressed.
                location = locationViewModel.findTenant(Long.valueOf(Long.parseLong(locationId)));
                etName.setText(location.getName());
                etEmail.setText(location.getEmail());
                etPhone.setText(location.getPhone());
                etLoyer.setText(location.getLoyer());
                etCharges.setText(location.getCharges());
                // The deposit is stored as a number and formatted for display, while rent and
                // charges are shown as their stored strings.
                etCaution.setText(FloatHelper.formatAmount(Float.valueOf(location.getCaution())));
                etDebut.setText(location.formatStartDate(preferences));
                // A custom period is shown as an extra spinner entry. For example, "2;3" builds
                // the Tous_les string, then 3, then entry index 2 of R.array.periode, and
                // addPeriodeToSpinner selects that entry. periode is copied first, so saving keeps
                // the stored value unless the user picks another one.
                if (location.getPeriode() != null) {
                    periode = location.getPeriode();
                    if (location.getPeriode().equals("0;1")) {
                        periodicite.setSelection(0);
                    } else if (location.getPeriode().equals("1;1")) {
                        periodicite.setSelection(1);
                    } else {
                        String[] stringSplit = location.getPeriode().split(";");
                        Spinner mySpinner = addPeriodeToSpinner(EditLocationActivity.this, getString(R.string.Tous_les) + " " + stringSplit[1] + " " + getResources().getStringArray(R.array.periode)[Integer.parseInt(stringSplit[0])]);
                    }
                }
                // An end date of 0 means none; only a nonzero date is written and makes the end
                // field and its label visible.
                if (location.getEndDate() != 0L) {
                    etFin.setText(location.formatEndDate(preferences));
                    TextView tvFin = (TextView) findViewById(R.id.tvDateFin);
                    etFin.setVisibility(View.VISIBLE);
                    tvFin.setVisibility(View.VISIBLE);
                }
                CheckBox cbAllocation = (CheckBox) findViewById(R.id.cbAllocation);
                EditText etNomOrganisme = (EditText) findViewById(R.id.etNomOrganisme);
                EditText etOrganisme = (EditText) findViewById(R.id.etValueOrganisme);
                // A nonzero allowance checks the box and shows the name and amount fields. The
                // change listener is not attached yet, so visibility is set here directly.
                if (location.getAllocation() != (float) 0.0) {
                    cbAllocation.setChecked(true);
                    etNomOrganisme.setVisibility(View.VISIBLE);
                    etOrganisme.setVisibility(View.VISIBLE);
                    etNomOrganisme.setText(location.getNomOrganisme());
                    etOrganisme.setText(FloatHelper.formatAmount(Float.valueOf(location.getAllocation())));
                }
                // Same pattern for VAT: a nonzero rate checks the box, shows the rate field and
                // unit, and fills in the formatted rate.
                if (location.getTva() != (float) 0.0) {
                    cbTVA.setChecked(true);
                    etTVA.setVisibility(View.VISIBLE);
                    tvTVA.setVisibility(View.VISIBLE);
                    etTVA.setText(FloatHelper.formatAmount(Float.valueOf(location.getTva())));
                }
                // remplissage IRL
                // Définir l'IRL pour la location en cours d'édition
                if (location.getRenewalDate() != 0L) {
                    Charge charge = irlViewModel.findIrlById(location.getRenewalDate());
                    irlSpinner.setSelection(SpinnerHelper.indexOfItem(irlSpinner, charge.getName() + " - " + FloatHelper.formatAmount(Float.valueOf(charge.getRate()))));
                } else {
                    irlSpinner.setSelection(0);
                }
                // Remplissage des colocataires
                Log.d("EditLoctionActivity", "Loading colocataires...");
                // Each stored co-tenant gets a row. Its delete icon removes the row, drops the
                // entry from colocataires and deletes it from the store at once, without waiting
                // for done.
                colocataires = colocataireViewModel.getPayments(Long.parseLong(locationId));
                for (int i = 0; i < colocataires.size(); i++) {
                    Log.d("EditLoctionActivity", "Loading colocataire " + colocataires.get(i).getReference());
                    final Payment colocataire = colocataires.get(i);
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llColocataires);
                    // Inflated without attaching, so the row takes layout params from
                    // llColocataires while addView does the attaching.
                    final View rowView = getLayoutInflater().inflate(R.layout.layout_colocataire_item, linearLayout, false);
                    TextView textName = (TextView) rowView.findViewById(R.id.tvNameColoc);
                    textName.setText(colocataires.get(i).getReference());
                    final int colocataireIndex = i;
                    ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon's parent is the inflated row and the row's parent is the
                            // list layout, so this removes exactly that row.
                            View viewRoot = (View) v.getParent();
                            ((ViewGroup) v.getParent().getParent()).removeView(viewRoot);
                            colocataires.remove(colocataire);
                            Log.d("EditLocationActivity", "Seleting colocataire " + colocataire.getId());
                            colocataireViewModel.deletePayment(colocataire.getId());
                        }
                    });
                    linearLayout.addView(rowView);
                }
            } else {
                setTitle(R.string.Nouvelle_location);
            }
        }


        // Both date pickers open on today's date. Each writes the chosen date through
        // DateFormats.buildDateString using the same preferences that the save step builds its
        // parser from.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dateDebutDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based, hence the +1. Month and day are zero-padded,
                // so 5 March arrives as month 2, day 5 and becomes "03" and "05".
                String strMonth = String.valueOf(month + 1);
                if (strMonth.length() == 1) {
                    strMonth = "0" + strMonth;
                }
                String strDay = String.valueOf(day);
                if (strDay.length() == 1) {
                    strDay = "0" + strDay;
                }
                EditText editText = (EditText) findViewById(R.id.etDateDebut);
                editText.setText(DateFormats.buildDateString(preferences, strDay, strMonth, String.valueOf(year)));
            }
        }, year, month, day);
        EditText etDateDebut = (EditText) findViewById(R.id.etDateDebut);
        etDateDebut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDebutDialog.show();
            }
        });
        final DatePickerDialog dateFinDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String strMonth = String.valueOf(month + 1);
                if (strMonth.length() == 1) {
                    strMonth = "0" + strMonth;
                }
                String strDay = String.valueOf(day);
                if (strDay.length() == 1) {
                    strDay = "0" + strDay;
                }
                EditText editText = (EditText) findViewById(R.id.etDateFin);
                editText.setText(DateFormats.buildDateString(preferences, strDay, strMonth, String.valueOf(year)));
            }
        }, year, month, day);
        EditText etDateFin = (EditText) findViewById(R.id.etDateFin);
        etDateFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFinDialog.show();
            }
        });

        CheckBox cbAllocation = (CheckBox) findViewById(R.id.cbAllocation);
        // Shows or hides the allowance name, amount and currency label together. Hidden fields
        // keep their text, but on save an unchecked box sets the allowance to 0.
        cbAllocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText etNomOrganisme = (EditText) findViewById(R.id.etNomOrganisme);
                EditText etOrganisme = (EditText) findViewById(R.id.etValueOrganisme);
                TextView textViewAlloc = (TextView) findViewById(R.id.tvOrganismeMonnaie);
                if (isChecked) {
                    etNomOrganisme.setVisibility(View.VISIBLE);
                    etOrganisme.setVisibility(View.VISIBLE);
                    textViewAlloc.setVisibility(View.VISIBLE);
                } else {
                    etNomOrganisme.setVisibility(View.GONE);
                    etOrganisme.setVisibility(View.GONE);
                    textViewAlloc.setVisibility(View.GONE);

                }
            }
        });
        CheckBox cbTVA = (CheckBox) findViewById(R.id.cbTVA);
        // Shows or hides the VAT rate and unit. On save an unchecked box leaves VAT unset for a
        // new contract and sets it to 0 when editing.
        cbTVA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText etTVA = (EditText) findViewById(R.id.etTVA);
                TextView textViewTVA = (TextView) findViewById(R.id.tvTVAUnit);
                if (isChecked) {
                    etTVA.setVisibility(View.VISIBLE);
                    textViewTVA.setVisibility(View.VISIBLE);
                } else {
                    etTVA.setVisibility(View.GONE);
                    textViewTVA.setVisibility(View.GONE);

                }
            }

        });
        bAddColocataire.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every click and replaces colocataireDialog, which the
                // contact-picker paths read.
                colocataireDialog = new AlertDialog.Builder(EditLocationActivity.this, R.style.CustomAlertDialog).create();
                colocataireDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getLayoutInflater();
                ViewGroup arg1 = null;
                colocataireDialog.setView(inflater.inflate(R.layout.alertdialog_add_colocataire, arg1));
                // The positive button can only be fetched with getButton after show, so its
                // handler is installed in the show listener. That replaces the default handler
                // that would close the dialog; dismiss is called explicitly once the row has been
                // added.
                colocataireDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The dialog's import link uses the same permission code 101 as the main
                        // form. After a grant, onRequestPermissionsResult chooses code 200 because
                        // this dialog is showing.
                        TextView bImport = (TextView) colocataireDialog.findViewById(R.id.bImport);
                        bImport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Use of contacts const
                                if (ContextCompat.checkSelfPermission(EditLocationActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(EditLocationActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                                } else {
                                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(contactPickerIntent, 200);
                                }
                            }
                        });
                        Button dialogButton = colocataireDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // save colocataire
                                EditText etName = (EditText) colocataireDialog.findViewById(R.id.etName);
                                EditText etEmail = (EditText) colocataireDialog.findViewById(R.id.etEmail);
                                EditText etPhone = (EditText) colocataireDialog.findViewById(R.id.etPhone);
                                // The new entry is kept only in colocataires. It reaches the store
                                // in saveColocataires, after the contract has been saved and its
                                // id is known.
                                final Payment colocataire = new Payment(etName.getText().toString(),etEmail.getText().toString(),etPhone.getText().toString(),0L);
                                // save in local list
                                Log.d("EditLocationActivity", "Saving colocataire " + etName.getText().toString());
                                colocataires.add(colocataire);
                                final int colocataireIndex = colocataires.size() - 1;
                                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llColocataires);
                                View rowView = inflater.inflate(R.layout.layout_colocataire_item, linearLayout, false);
                                TextView textViewItem = (TextView) rowView.findViewById(R.id.tvNameColoc);
                                textViewItem.setText(etName.getText().toString());
                                ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);
                                // An entry added here is removed from the row list and from
                                // colocataires. The store is touched only when the entry has a
                                // nonzero id.
                                ivDelete.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        View viewRoot = (View) v.getParent();
                                        ((ViewGroup) v.getParent().getParent()).removeView(viewRoot);

                                        colocataires.remove(colocataire);
                                        if (colocataire.getId() != 0L) {
                                            colocataireViewModel.deletePayment(colocataire.getId());
                                        }
                                    }
                                });
                                textViewItem.setText(etName.getText().toString());
                                linearLayout.addView(rowView);
                                colocataireDialog.dismiss();
                            }
                        });
                    }
                });
                // The positive button is registered with an empty listener; its real click
                // handling is set once the dialog is shown.
                colocataireDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // click handling is set in the show listener
                    }
                });
                // Cancel relies on the default button behaviour, which closes the dialog without
                // adding an entry.
                colocataireDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                colocataireDialog.show();

            }
        });
        // Import link for the main form, shown underlined. It opens the picker with code 100 when
        // READ_CONTACTS is already granted, otherwise requests it with code 101.
        TextView bImport = (TextView) findViewById(R.id.bImport);
        bImport.setPaintFlags(bImport.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        bImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Use of contacts const
                if (ContextCompat.checkSelfPermission(EditLocationActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditLocationActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 101);
                } else {
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, 100);
                }
            }
        });

        // Si c'est une nouvelle location on ajoute un listener pour automatiser la caution
        if (locationId == null) {
            // New contracts only: every rent edit overwrites the deposit field with the text the
            // watcher reports. Typing 750 as rent fills 750 as deposit, and a later rent edit
            // overwrites a hand-typed deposit again.
            EditText etLoyer = (EditText) findViewById(R.id.etLoyer);
            etLoyer.addTextChangedListener(new FieldTextWatcher(etLoyer){
                @Override
                public void onFieldChanged(EditText editText, String inputString){
                    EditText etCaution = (EditText) findViewById(R.id.etCautionValue);
                    etCaution.setText(inputString);
                }
            });
        }
        // Positions 0 and 1 set the two fixed periods, and position 2 opens a dialog for a custom
        // count and unit. Any other position, such as the entry added by addPeriodeToSpinner,
        // leaves periode unchanged.
        spPeriodicite.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        periode = "0;1";
                        break;
                    case 1:
                        periode = "1;1";
                        break;
                    case 2:
                        final AlertDialog addPeriode = new AlertDialog.Builder(EditLocationActivity.this, R.style.CustomAlertDialog).create();
                        addPeriode.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater = getLayoutInflater();
                        ViewGroup arg1 = null;
                        addPeriode.setView(inflater.inflate(R.layout.alertdialog_add_periode, arg1));
                        addPeriode.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // positive button logic
                                EditText textEt = (EditText) addPeriode.findViewById(R.id.etPeriode);
                                Spinner spinnerSp = (Spinner) addPeriode.findViewById(R.id.spPeriode);
                                // An empty count leaves periode as it was; the dialog still closes
                                // and the spinner stays on position 2.
                                if (textEt.getText().toString().isEmpty()) {
                                    return;
                                }
                                // For example, unit spinner at position 2 and count "3" give
                                // periode "2;3", and "Tous_les 3" followed by the chosen unit is
                                // appended to the spinner and selected.
                                periode = spinnerSp.getSelectedItemPosition() + ";" + textEt.getText().toString();
                                Log.d("EditLocationActivity", "Periode selected: " + periode);
                                Spinner mySpinner = addPeriodeToSpinner(EditLocationActivity.this, getString(R.string.Tous_les) + " " + textEt.getText().toString() + " " + spinnerSp.getSelectedItem());
                            }
                        });
                        addPeriode.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        addPeriode.show();
                        break;
                }
                Log.d("EditLocationActivity", "periode value :" + periode);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Runs last, after edit mode has filled the fields.
        FormValidator.initFieldColors(requiredFieldIds, this);
        FormValidator.watchFields(optionalFieldIds, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done validates and saves; the home arrow takes the same path as the back key.
        switch (item.getItemId()) {
            case R.id.action_menu_done:
                // First get the property id if it exists
                String idHouse = getIntent().getStringExtra("idBien");

                TenantViewModel l_vm = ViewModelProviders.of(this).get(TenantViewModel.class);
                EditText etLoyer = (EditText) findViewById(R.id.etLoyer);
                EditText etCharges = (EditText) findViewById(R.id.etCharges);
                EditText etName = (EditText) findViewById(R.id.etName);
                EditText etEmail = (EditText) findViewById(R.id.etEmail);
                EditText etPhone = (EditText) findViewById(R.id.etPhone);
                EditText etDebut = (EditText) findViewById(R.id.etDateDebut);
                EditText etFin = (EditText) findViewById(R.id.etDateFin);
                EditText etCaution = (EditText) findViewById(R.id.etCautionValue);
                CheckBox cbAllocation = (CheckBox) findViewById(R.id.cbAllocation);
                EditText etNomOrganisme = (EditText) findViewById(R.id.etNomOrganisme);
                EditText etOrganisme = (EditText) findViewById(R.id.etValueOrganisme);
                CheckBox cbTVA = (CheckBox) findViewById(R.id.cbTVA);
                EditText etTVA = (EditText) findViewById(R.id.etTVA);
                Spinner irlSpinner = (Spinner) findViewById(R.id.spinnerIrl);

                // The parser comes from the date-format preference, the same source the date
                // pickers format with.
                SimpleDateFormat format = DateFormats.getDateFormat(preferences);
                String regex = DateFormats.getDateRegex(preferences);
                Pattern pattern = Pattern.compile(regex);
                if (FormValidator.areFieldsValid(requiredFieldIds, this)) {

                    Date dateDebut = null;
                    try {
                        dateDebut = format.parse(etDebut.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTime(dateDebut);

                    // falls back to the start date when no end date can be parsed
                    Date dateFin = dateDebut;
                    try {
                        dateFin = format.parse(etFin.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar endDate = Calendar.getInstance();
                    endDate.setTime(dateFin);
                    // An empty deposit field means 0; otherwise the text is read with
                    // FloatHelper.parseAmount.
                    float caution = (float) 0.0;
                    if (!etCaution.getText().toString().isEmpty()) {
                        caution = FloatHelper.parseAmount(etCaution.getText().toString());
                    }
                    if (idHouse != null) {
                        // C'est une nouvelle location
                            /*
                             _______________NOUVELLE LOCATION_____________
                             */
                        final Contract location = new Contract(FloatHelper.formatAmountString(etLoyer.getText().toString()),
                                FloatHelper.formatAmountString(etCharges.getText().toString()),
                                etName.getText().toString(),
                                etEmail.getText().toString(),
                                idHouse,
                                startDate,
                                etPhone.getText().toString(),
                                caution,
                                periode
                        );
                        // Rent and charges are stored as strings normalised by
                        // FloatHelper.formatAmountString and the deposit as a float. The property
                        // id, start date and current periode go in alongside them.
                        if (!etFin.getText().toString().isEmpty()) {
                            location.setEndDate(endDate);
                        }
                        // The allowance is kept only when the box is checked and both name and
                        // amount are filled; otherwise it is 0 and no name is set.
                        if (cbAllocation.isChecked() && !etNomOrganisme.getText().toString().isEmpty() && !etOrganisme.getText().toString().isEmpty()) {
                            location.setNomOrganisme(etNomOrganisme.getText().toString());
                            location.setAllocation(FloatHelper.parseAmount(etOrganisme.getText().toString()));
                        } else {
                            location.setAllocation((float) 0.0);
                        }
                        // A checked box with an empty rate stores 20; an unchecked box makes no
                        // VAT call in this branch.
                        if (cbTVA.isChecked()) {
                            if (etTVA.getText().toString().isEmpty()) {
                                location.setTva((float) 20.0);
                            } else {
                                location.setTva(FloatHelper.parseAmount(etTVA.getText().toString()));
                            }
                        }
                        // Récupérer l'IRL si la location est en France
                        long IrlId = 0L;
                        if (irlSpinner.getSelectedItemPosition() > 0) {
                            String irlDescription = irlSpinner.getSelectedItem().toString().split(" - ")[0];
                            Log.d("EditLocationActivity", "Irl Description: " + irlDescription);
                            Charge house = irlViewModel.findIrl(irlDescription);
                            IrlId = house.getId();
                        }
                        location.setRenewalDate(IrlId);
                        // Enregistrer la location
                        final TenantViewModel l_vm2 = l_vm;
                        // saveTenant returns the new row id, which is then used for the result
                        // intent, the deposit income and the co-tenants.
                        final long idLocation = l_vm.saveTenant(location);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("idLocation", String.valueOf(idLocation));
                        Log.d("EditLocationActivity", "Location ajoutée avec ID " + idLocation + " Date de debut: " + DateFormats.toDateNumber(startDate));
                        // Create income for caution
                        Invoice income = new Invoice(idLocation, getString(R.string.Caution), startDate, "caution", caution, (float) 0.0, startDate, startDate);
                        income.setDateValidated(startDate);
                        Log.d("EditLocationActivity", "create caution income " + caution);
                        incomeViewModel.insertSummary(income);
                        // Save all colocataires
                        saveColocataires(colocataires, idLocation);
                        // Alerte pour préciser si le locataire est à jour dans ses paiements
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(getString(R.string.Etat_des_loyers))
                                .setMessage(getString(R.string.Le_locataire_est_il_à_jour_dans_le_paiement_de_ses_loyers_))
                                .setNegativeButton(getString(R.string.non), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                })
                                .setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The contract is read back by the returned id before it
                                        // is passed to updateIncomes.
                                        Contract contract = l_vm2.findTenant(Long.valueOf(idLocation));
                                        IncomeHelper.updateIncomes(getApplicationContext(), contract, DatabaseApp.getInstance(getApplicationContext()).getQuittanceDao(), Boolean.valueOf(true));
                                        setResult(RESULT_OK, returnIntent);
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                            /*
                            ____________EDITION LOCATION_________________________
                             */
                        location.setName(etName.getText().toString());
                        location.setEmail(etEmail.getText().toString());
                        location.setLoyer(FloatHelper.formatAmountString(etLoyer.getText().toString()));
                        location.setPhone(etPhone.getText().toString());
                        location.setCaution(caution);
                        location.setPeriode(periode);

                        if (cbAllocation.isChecked() && !etNomOrganisme.getText().toString().isEmpty() && !etOrganisme.getText().toString().isEmpty()) {
                            location.setNomOrganisme(etNomOrganisme.getText().toString());
                            location.setAllocation(FloatHelper.parseAmount(etOrganisme.getText().toString()));
                        } else {
                            location.setAllocation((float) 0.0);
                        }
                        if (cbTVA.isChecked()) {
                            if (etTVA.getText().toString().isEmpty()) {
                                location.setTva((float) 20.0);
                            } else {
                                location.setTva(FloatHelper.parseAmount(etTVA.getText().toString()));
                            }
                        } else {
                            location.setTva((float) 0.0);
                        }
                        if (!etFin.getText().toString().isEmpty()) {
                            location.setEndDate(endDate);
                        }
                        location.setCharges(FloatHelper.formatAmountString(etCharges.getText().toString()));
                        location.setStartDate(startDate);
                        // Récupérer l'IRL si la location est en France
                        long IrlId = 0L;
                        // Same IRL rule as for a new contract: position 0 stores 0, any other
                        // entry stores the id found by the name before " - ".
                        if (irlSpinner.getSelectedItemPosition() > 0) {
                            String irlDescription = irlSpinner.getSelectedItem().toString().split(" - ")[0];
                            Log.d("EditLocationActivity", "Irl Description: " + irlDescription);
                            Charge house = irlViewModel.findIrl(irlDescription);
                            IrlId = house.getId();
                        }
                        location.setRenewalDate(IrlId);
                        final long idLocation;
                        // The co-tenants are stored under the id returned by saveTenant, while the
                        // result intent reports location.getId().
                        idLocation = l_vm.saveTenant(location);
                        // save colocataires
                        saveColocataires(colocataires, idLocation);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("idLocation", String.valueOf(location.getId()));
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }

                    return true;
                } else {
                    // When validation fails, each empty field among name, email, charges, rent and
                    // start date gets a red background tint. An alert asks for the required
                    // fields, and false is returned so the form stays open.
                    ColorStateList colors = ColorStateList.valueOf(getResources().getColor(R.color.colorRed));
                    if (etName.getText().toString().isEmpty()) {
                        ViewCompat.setBackgroundTintList(etName, colors);
                        // TODO : rendre EditText non focuscable et ajouter watcher
                    }
                    if (etEmail.getText().toString().isEmpty()) {
                        ViewCompat.setBackgroundTintList(etEmail, colors);
                    }
                    if (etCharges.getText().toString().isEmpty()) {
                        ViewCompat.setBackgroundTintList(etCharges, colors);
                    }
                    if (etLoyer.getText().toString().isEmpty()) {
                        ViewCompat.setBackgroundTintList(etLoyer, colors);
                    }
                    if (etDebut.getText().toString().isEmpty()) {
                        ViewCompat.setBackgroundTintList(etDebut, colors);
                    }

                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.Information_manquante))
                            .setMessage(getString(R.string.Veuillez_remplir_tous_les_champs_obligatoires_avant_de_valider_))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();
                }
                return false;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A grant launches the picker with code 200 while the co-tenant dialog is open, so the
            // contact fills that dialog, and with code 100 otherwise for the main form fields.
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, (colocataireDialog != null && colocataireDialog.isShowing()) ? 200 : 100);
                }
                return;
            }
        }
    }

    /**
     * Gives each entry the contract id and inserts it with insertPayment, in list order; an empty
     * list does nothing.
     */
    private void saveColocataires(List<Payment> colocataires, long tenantId) {
        for (int i = 0; i < colocataires.size(); i++) {
            Log.d("EditLocationActivity", "Adding colocataire " + colocataires.get(i).getReference());
            colocataires.get(i).setLocationId(tenantId);
            colocataireViewModel.insertPayment(colocataires.get(i));
        }
    }

    /**
     * Rebuilds the period spinner's adapter from R.array.periodicite plus titre and selects
     * position 3, which is titre when that array holds three entries. Each call starts again from
     * the array, so at most one custom entry is present.
     */
    private Spinner addPeriodeToSpinner(Context context, String titre) {
        ArrayList periodes = new ArrayList();
        Spinner mSpinner = (Spinner) findViewById(R.id.spPeriodicite);
        String[] stringArray = getResources().getStringArray(R.array.periodicite);
        for (int i = 0; i < stringArray.length; i++) {
            periodes.add(stringArray[i]);
        }
        periodes.add(titre);
        // The context given by the caller is used only to build this adapter.
        ArrayAdapter pspinnerArrayAdapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, periodes);
        pspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(pspinnerArrayAdapter);
        mSpinner.setSelection(3);
        return mSpinner;
    }
}
