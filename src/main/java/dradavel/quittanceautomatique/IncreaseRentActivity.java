/*
 * Computes a rent revision from a reference index and then either shares or displays the resulting
 * document. onCreate loads the lease (a Contract) from the idLocation extra, the Property linked
 * to it, and the list of indices, which fill two dropdowns as "name - rate" strings. Tapping Next
 * opens a bottom sheet that splits both choices back into name and rate and shows the new rent and
 * its percentage change. On confirm it generates the revision PDF, after which sendRevision emails
 * it or opens it in PDFRenderActivity, depending on the visualisation preference. Back and the
 * home button return the incoming idBien with RESULT_OK.
 */
package dradavel.quittanceautomatique;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.model.Charge;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.HouseViewModel;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;
import dradavel.quittanceautomatique.viewmodel.TenantViewModel;

/**
 * Activité de gestion du processus de revision du loyer
 */
public class IncreaseRentActivity extends AppCompatActivity {

    private HouseViewModel irlViewModel;
    private SharedPreferences prefs;
    private RentalViewModel contratViewModel;
    private TenantViewModel locationViewModel;
    /**
     * The lease being revised: its rent, email and id feed the calculation and the sending step.
     */
    private Contract location;
    /**
     * Looked up in onCreate from the lease's getStatus() value and passed only to the PDF
     * generator.
     */
    private Property contrat;
    /**
     * Both dropdowns share one adapter whose entries are "name - rate" strings, which
     * showResultSheet splits on " - ".
     */
    private AutoCompleteTextView newIrlInput;
    private AutoCompleteTextView oldIrlInput;
    private EditText dateDebutInput;
    private long locationId;

    private void showResultSheet () {
        // init
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog (this);
        bottomSheetDialog.setContentView (R.layout.bottom_sheet_increase_rent);
        final TextView tvConfirm = bottomSheetDialog.findViewById (R.id.tvConfirm);
        final TextView tvCancel = bottomSheetDialog.findViewById (R.id.tvCancel);
        final TextView tvCalcul1 = bottomSheetDialog.findViewById (R.id.tvCalcul1);
        final TextView tvCalcul2 = bottomSheetDialog.findViewById (R.id.tvCalcul2);
        final TextView tvResultat = bottomSheetDialog.findViewById (R.id.tvResultat);
        final TextView tvResultat2 = bottomSheetDialog.findViewById (R.id.tvResultatPercent);

        // calcul de la revison du loyer
        final String[] newIrl = newIrlInput.getText ().toString ().split (" - ");
        final String[] oldIrl = oldIrlInput.getText ().toString ().split (" - ");
        // An entry without " - ", such as the leading empty one, splits into a single part, so the
        // sheet is not shown until both indices have been picked.
        if (newIrl.length < 2 || oldIrl.length < 2) return;

        // Shows the formula as rent x new rate over old rate, using the rate strings exactly as
        // displayed.
        tvCalcul1.setText (location.getLoyer () + " x " + newIrl[1]);
        tvCalcul2.setText (oldIrl[1]);
        // New rent = current rent × new index / old index, with the current rent parsed from
        // getLoyer(). Example: 700 × 130 / 125 = 728. This is float division, so an old rate
        // of 0 gives Infinity instead of throwing.
        final float result = FloatHelper.parseAmount (location.getLoyer ()) * FloatHelper.parseAmount (newIrl[1]) / FloatHelper.parseAmount (oldIrl[1]);
        tvResultat.setText (FloatHelper.formatCurrencyAmount (result, this));
        // Percentage change from the current rent: with 700 and 728 it is (728 - 700) x 100 / 700
        // = 4%.
        tvResultat2.setText (FloatHelper.formatAmount ((result - FloatHelper.parseAmount (location.getLoyer ())) * 100 / FloatHelper.parseAmount (location.getLoyer ())) + "%");

        //gestion de l'onclic pour confirmer la revision du loyer
        tvConfirm.setOnClickListener (new View.OnClickListener () {

            @Override
            public void onClick (View view) {
                //nouvel état du loyer
                PdfHelper.generateRevisionLoyer (contrat, location, IncreaseRentActivity.this, newIrl[0], newIrl[1], oldIrl[0], oldIrl[1], FloatHelper.formatCurrencyAmount (result, IncreaseRentActivity.this));
                sendRevision (IncreaseRentActivity.this, location, 4);
                bottomSheetDialog.dismiss ();

            }
        });
        tvCancel.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                bottomSheetDialog.dismiss ();
            }
        });

        bottomSheetDialog.show ();
    }

    /**
     * Only passes the result on to the base class.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed (){
        // Hands the idBien it was started with back to the caller with RESULT_OK, whether or not a
        // revision was sent.
        String idBien = getIntent ().getStringExtra ("idBien");

        Intent intent = new Intent ();
        intent.putExtra ("idBien",idBien);
        setResult (RESULT_OK,intent);
        finish ();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_increase_income);
        setTitle (getString (R.string.Revision_du_loyer));

        //getting of the reference
        newIrlInput = findViewById (R.id.filled_new_IRL);
        oldIrlInput = findViewById (R.id.filled_old_IRL);
        dateDebutInput = findViewById (R.id.etDateDebut);
        final Button bNext = findViewById (R.id.bNext);

        irlViewModel = ViewModelProviders.of (this).get (HouseViewModel.class);
        locationViewModel = ViewModelProviders.of (this).get (TenantViewModel.class);
        contratViewModel = ViewModelProviders.of (this).get (RentalViewModel.class);

        prefs = PreferenceManager.getDefaultSharedPreferences (this);

        // récuperation de l'id
        locationId = Long.parseLong (getIntent ().getStringExtra ("idLocation"));
        // idLocation must be a numeric string; parseLong throws on a missing or non-numeric extra.
        location = locationViewModel.findTenant (Long.valueOf (locationId));
        // The Property is found by the lease's getStatus() value.
        contrat = contratViewModel.findRental (location.getStatus ());

        // ajout des indices de revision dans l'autocomplete
        final List<Charge> irlList = irlViewModel.getIrls ();
        final List<String> irlValues = new LinkedList<> ();
        // The empty first entry has no " - ", so choosing it makes showResultSheet return early.
        // It is also what the new-index field shows when getIrls returns nothing.
        irlValues.add ("");
        for (int i = 0; i < irlList.size (); i++) {
            irlValues.add (irlList.get (i).getName () + " - " + FloatHelper.formatAmount (irlList.get (i).getRate ()));
        }

        final ArrayAdapter<String> irlAdapter = new ArrayAdapter<> (this, R.layout.dropdown_menu_popup_item, irlValues);

        newIrlInput.setAdapter (irlAdapter);
        // Preselects the last entry, which is the last index returned by getIrls. With no
        // indices it is the empty entry. false keeps the dropdown from opening.
        newIrlInput.setText (irlValues.get (irlValues.size () - 1), false);

        //indice de référence actuel de la location dans l'autocomplete
        oldIrlInput.setAdapter (irlAdapter);
        // The lease's current index is looked up by its getRenewalDate() value; when none is
        // found, the old-index field stays empty until the user picks one.
        final Charge irl = irlViewModel.findIrlById (location.getRenewalDate ());
        if (irl != null) oldIrlInput.setText (irl.getName () + " - " + FloatHelper.formatAmount (irl.getRate ()), false);

        // sélection de la date de début
        Calendar cal = Calendar.getInstance ();
        // Today's date is the picker's initial selection.
        int year = cal.get (Calendar.YEAR);
        int month = cal.get (Calendar.MONTH);
        int day = cal.get (Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog (this, new DatePickerDialog.OnDateSetListener () {
            @Override
            public void onDateSet (DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, so 1 is added. Month and day are then padded
                // to two digits, for example 5 March becomes 05 and 03, before buildDateString
                // formats them.
                month = month + 1;
                String monthStr = String.valueOf (month);
                if (monthStr.length () == 1) {
                    monthStr = "0" + monthStr;
                }
                String dayStr = String.valueOf (dayOfMonth);
                if (dayStr.length () == 1) {
                    dayStr = "0" + dayStr;
                }
                EditText etDateDebut = findViewById (R.id.etDateDebut);
                // Formatting uses MainActivity.sharedPreferences, not this activity's prefs field.
                etDateDebut.setText (DateFormats.buildDateString (MainActivity.sharedPreferences,dayStr, monthStr, String.valueOf (year)));
            }
        }, year, month, day);

        dateDebutInput.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                datePickerDialog.show ();
            }
        });

        //gestion du click suivant : affichage du calcul de la revision du loyer
        bNext.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                showResultSheet ();
            }
        });
    }

    //creation du menu (validation)
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater ().inflate (R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {

        // The up button behaves like back, so it also returns idBien; other items, including those
        // from menu_done, go to the base class.
        switch (item.getItemId ()) {
            case android.R.id.home:
                onBackPressed ();
                return true;
        }
        return super.onOptionsItemSelected (item);
    }

    //fonction pour envoyer la revision de loyer aux emails de la location et des paiements, ou l'afficher si la visualisation est activée
    private void sendRevision (Context context, Contract location, int n_view) {

        // Recipients are the value of location.getEmail() followed by each payment's
        // getEmail(), joined by commas and then split.
        List<Payment> tenants = new ArrayList<> ();
        // The list created above is replaced by the co-tenant rows for this lease's id.
        tenants = DatabaseApp.getInstance (context).getColocataireDao ().getByLocation (location.getId ());
        String emails = location.getEmail ();

        for (int i = 0; i < tenants.size (); i++) {
            emails += "," + tenants.get (i).getEmail ();
        }

        // Splitting on commas turns the joined string into the recipient array; with the lease
        // email and two payments it holds three entries.
        final String[] emailsTable = emails.split (",");
        // The signature comes from the proprietaireName preference, or "unknown" when it is unset.
        String message = "Bonjour, " +
                "\nVeuillez trouver ci-joint la révision de loyer" +
                "\nCordialement," +
                "\n " + prefs.getString ("proprietaireName", "unknown");

        // With visualisation off, which is the default, revision_loyer.pdf is shared with the
        // recipients. Otherwise the recipients are not used, and PDFRenderActivity opens with the
        // given type and the lease id.
        if (!prefs.getBoolean ("visualisation", false)) {
            PdfHelper.sharePdf (context, message, "Révision de loyer", emailsTable, "revision_loyer.pdf");
        } else {
            Intent intent = new Intent (context, PDFRenderActivity.class);
            intent.putExtra ("type", n_view);
            intent.putExtra ("locationId", location.getId ());
            context.startActivity (intent);
        }
    }
}
