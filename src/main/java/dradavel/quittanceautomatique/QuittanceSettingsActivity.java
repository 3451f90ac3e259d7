/*
 * Lets the user edit fourteen caption texts and stores them in the app's default SharedPreferences
 * under keys prefixed "quittance_configuration_". onCreate binds each EditText to its TextView
 * label and fills the inputs from the stored values, falling back to string resources. The fields
 * and a reset button are made visible only when the launching intent's "quittance" extra equals
 * "simple"; for other values only the error label is made visible. The Done menu item writes every
 * input back to the same keys and then takes the back path, which returns the incoming "idBien"
 * extra to the caller with RESULT_OK.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity keeps no state of its own between launches; everything the user edits survives only
 * through the preference keys written in onOptionsItemSelected.
 */
public class QuittanceSettingsActivity extends AppCompatActivity {

    /**
     * Caption views, one per input below; they are only made visible in the "simple" branch of
     * onCreate.
     */
    private TextView titleLabel, dateLabel, fromLabel, amountLabel;
    private TextView rentFromLabel, rentToLabel;
    private TextView addressLabel, rentModeLabel;
    private TextView rentAmountLabel, paidAmountLabel, remainingRentLabel;
    private TextView ownerNameLabel, ownerAddressLabel, ownerEmailLabel;

    /**
     * Editable caption texts; each is paired with a preference key and a default string resource,
     * and the same key must be used when loading in onCreate and when saving on Done.
     */
    private EditText titleInput, dateInput, fromInput, amountInput;
    private EditText rentFromInput, rentToInput;
    private EditText addressInput, rentModeInput;
    private EditText rentAmountInput, paidAmountInput, remainingRentInput;
    private EditText ownerNameInput, ownerAddressInput, ownerEmailInput;
    /**
     * Made visible when the receipt type is not "simple", hidden otherwise.
     */
    private TextView errorLabel;

    /**
     * Default shared preferences, obtained in onCreate and reused by the Done handler, so onCreate
     * must run before any menu item is handled.
     */
    private SharedPreferences preferences;

    /**
     * Every exit path ends here: it copies the "idBien" extra from the launching intent into a
     * fresh result intent, so the caller gets back the same identifier it sent, or a null extra if
     * none was sent.
     */
    @Override
    public void onBackPressed() {
        String monIdBien = getIntent().getStringExtra("idBien");
        Intent preparationRetour = new Intent();
        preparationRetour.putExtra("idBien", monIdBien);
        // This call replaces any result set earlier, including the bare RESULT_OK set by the Done
        // handler just before it falls through to here.
        setResult(RESULT_OK,preparationRetour);
        finish();
    }

    /**
     * Binds views, picks the visible layout from the receipt type, then loads saved captions; the
     * loading at the end runs for every receipt type, not only for "simple".
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quittance_settings);

        // Préférences utilisateur
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Récupérer le type de quittance
        Intent intentFromQuittance = getIntent();
        // The "quittance" extra is required: equals is called on it below, so a launch without it
        // throws a NullPointerException.
        String typeQuittance = intentFromQuittance.getStringExtra("quittance");
        Log.d("QuittanceSettings","Quittance type: "+typeQuittance);

        // Liaisons Input
        titleInput = findViewById(R.id.etTitre);
        titleLabel = findViewById(R.id.tvTitre);
        dateInput = findViewById(R.id.etDateTitle);
        dateLabel = findViewById(R.id.tvDateTitle);
        fromInput = findViewById(R.id.etFromTitle);
        fromLabel = findViewById(R.id.tvFromTitle);
        amountInput = findViewById(R.id.etAmountTitle);
        amountLabel = findViewById(R.id.tvAmountTitle);

        rentFromInput = findViewById(R.id.etRentFromTitle);
        rentFromLabel = findViewById(R.id.tvRentFromTitle);
        rentToInput = findViewById(R.id.etRentToTitle);
        rentToLabel = findViewById(R.id.tvRentToTitle);

        addressInput = findViewById(R.id.etAddressTitle);
        addressLabel = findViewById(R.id.tvAddressTitle);
        rentModeInput = findViewById(R.id.etRentModeTitle);
        rentModeLabel = findViewById(R.id.tvRentModeTitle);

        rentAmountInput= findViewById(R.id.etMontantLoyer);
        rentAmountLabel = findViewById(R.id.tvMontantLoyer);
        paidAmountInput = findViewById(R.id.etMontantVerse);
        paidAmountLabel = findViewById(R.id.tvMontantVerse);
        remainingRentInput = findViewById(R.id.etResteDuLoyer);
        remainingRentLabel = findViewById(R.id.tvResteDuLoyer);

        ownerNameInput = findViewById(R.id.etPropNameTitle);
        ownerNameLabel = findViewById(R.id.tvPropNameTitle);
        ownerAddressInput = findViewById(R.id.etPropAddressTitle);
        ownerAddressLabel = findViewById(R.id.tvPropAddressTitle);
        ownerEmailInput = findViewById(R.id.etPropEmailTitle);
        ownerEmailLabel = findViewById(R.id.tvPropEmailTitle);

        errorLabel = findViewById(R.id.tvError);
        Button reinitButton = (Button)findViewById(R.id.bReinit);
        // Only the exact value "simple" enables editing; any other type shows the error label and
        // leaves the fields at the visibility the layout gives them.
        if(typeQuittance.equals("simple")){
            // Cacher le TextView pour erreur
            errorLabel.setVisibility(View.GONE);

            // Rendre visible le Bouton
            reinitButton.setVisibility(View.VISIBLE);

            //Rendre visible tous les inputs
            titleInput.setVisibility(View.VISIBLE);
            dateInput.setVisibility(View.VISIBLE);
            fromInput.setVisibility(View.VISIBLE);
            amountInput.setVisibility(View.VISIBLE);

            rentFromInput.setVisibility(View.VISIBLE);
            rentToInput.setVisibility(View.VISIBLE);

            addressInput.setVisibility(View.VISIBLE);
            rentModeInput.setVisibility(View.VISIBLE);

            rentAmountInput.setVisibility(View.VISIBLE);
            paidAmountInput.setVisibility(View.VISIBLE);
            remainingRentInput.setVisibility(View.VISIBLE);

            ownerNameInput.setVisibility(View.VISIBLE);
            ownerAddressInput.setVisibility(View.VISIBLE);
            ownerEmailInput.setVisibility(View.VISIBLE);

            //Rendre visible tous les Labels
            titleLabel.setVisibility(View.VISIBLE);
            dateLabel.setVisibility(View.VISIBLE);
            fromLabel.setVisibility(View.VISIBLE);
            amountLabel.setVisibility(View.VISIBLE);

            rentFromLabel.setVisibility(View.VISIBLE);
            rentToLabel.setVisibility(View.VISIBLE);

            addressLabel.setVisibility(View.VISIBLE);
            rentModeLabel.setVisibility(View.VISIBLE);

            rentAmountLabel.setVisibility(View.VISIBLE);
            paidAmountLabel.setVisibility(View.VISIBLE);
            remainingRentLabel.setVisibility(View.VISIBLE);

            ownerNameLabel.setVisibility(View.VISIBLE);
            ownerAddressLabel.setVisibility(View.VISIBLE);
            ownerEmailLabel.setVisibility(View.VISIBLE);
            // Reset puts the resource defaults back into the inputs but writes nothing to
            // preferences; the stored values change only when Done is tapped, so leaving with back
            // after a reset keeps the old saved captions.
            reinitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    titleInput.setText(getString(R.string.quittance_de_loyer));
                    dateInput.setText(getString(R.string.Date__));
                    fromInput.setText(getString(R.string.recu_de));
                    amountInput.setText(getString(R.string.la_somme_de));

                    rentFromInput.setText(getString(R.string.depuis_le__));
                    rentToInput.setText(getString(R.string.jusqu_au));

                    addressInput.setText(getString(R.string.Adresse__));
                    rentModeInput.setText(getString(R.string.Mode_de_paiement__));

                    rentAmountInput.setText(getString(R.string.Montant_du_loyer));
                    paidAmountInput.setText(getString(R.string.montant_recu));
                    remainingRentInput.setText(getString(R.string.Reste_à_percevoir));

                    ownerNameInput.setText(getString(R.string.Recu_par__));
                    // The owner address reuses the same default resource as the property address,
                    // so both fields show identical text after a reset.
                    ownerAddressInput.setText(getString(R.string.Adresse__));
                    ownerEmailInput.setText(getString(R.string.Email__));
                }
            });
        }else{
            errorLabel.setVisibility(View.VISIBLE);
        }

        // Each input shows its saved value, or the resource default when the key has never been
        // written; for example, a first launch shows getString(R.string.quittance_de_loyer) in the
        // title, and after the user saves "X" as title the next launch shows "X".
        titleInput.setText(preferences.getString("quittance_configuration_titre",getString(R.string.quittance_de_loyer)));
        dateInput.setText(preferences.getString("quittance_configuration_date",getString(R.string.Date__)));
        fromInput.setText(preferences.getString("quittance_configuration_from",getString(R.string.recu_de)));
        amountInput.setText(preferences.getString("quittance_configuration_amount",getString(R.string.la_somme_de)));

        rentFromInput.setText(preferences.getString("quittance_configuration_rentFrom",getString(R.string.depuis_le__)));
        rentToInput.setText(preferences.getString("quittance_configuration_rentTo",getString(R.string.jusqu_au)));

        addressInput.setText(preferences.getString("quittance_configuration_address",getString(R.string.Adresse__)));
        rentModeInput.setText(preferences.getString("quittance_configuration_rentMode",getString(R.string.Mode_de_paiement__)));

        rentAmountInput.setText(preferences.getString("quittance_configuration_montantLoyer",getString(R.string.Montant_du_loyer)));
        paidAmountInput.setText(preferences.getString("quittance_configuration_montantVerse",getString(R.string.montant_recu)));
        remainingRentInput.setText(preferences.getString("quittance_configuration_resteDuLoyer",getString(R.string.Reste_à_percevoir)));

        ownerNameInput.setText(preferences.getString("quittance_configuration_propName",getString(R.string.Recu_par__)));
        ownerAddressInput.setText(preferences.getString("quittance_configuration_propAddress",getString(R.string.Adresse__)));
        ownerEmailInput.setText(preferences.getString("quittance_configuration_propEmail",getString(R.string.Email__)));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true makes the inflated Done menu appear.
        return true;
    }

    /**
     * Done saves and then falls through to the home case on purpose, so saving and the Up button
     * share the same exit through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Values are saved as typed, including empty strings; an emptied field is stored as ""
            // and is then loaded instead of the resource default.
            case R.id.action_menu_done:
                // Save the edited labels, then continue with the back navigation below
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("quittance_configuration_titre",titleInput.getText().toString());
                editor.putString("quittance_configuration_date",dateInput.getText().toString());
                editor.putString("quittance_configuration_from",fromInput.getText().toString());
                editor.putString("quittance_configuration_amount",amountInput.getText().toString());
                editor.putString("quittance_configuration_rentFrom",rentFromInput.getText().toString());
                editor.putString("quittance_configuration_rentTo",rentToInput.getText().toString());
                editor.putString("quittance_configuration_address",addressInput.getText().toString());
                editor.putString("quittance_configuration_rentMode",rentModeInput.getText().toString());
                editor.putString("quittance_configuration_montantLoyer",rentAmountInput.getText().toString());
                editor.putString("quittance_configuration_montantVerse",paidAmountInput.getText().toString());
                editor.putString("quittance_configuration_resteDuLoyer",remainingRentInput.getText().toString());
                editor.putString("quittance_configuration_propName",ownerNameInput.getText().toString());
                editor.putString("quittance_configuration_propAddress",ownerAddressInput.getText().toString());
                editor.putString("quittance_configuration_propEmail",ownerEmailInput.getText().toString());
                // commit writes synchronously before the activity finishes, so a caller that reads
                // the same preferences once this activity returns sees the new captions.
                editor.commit();
                // Overwritten almost at once by the setResult in onBackPressed, which also
                // attaches the "idBien" extra.
                setResult(RESULT_OK);
                // fall through

            case android.R.id.home:
                // Savoir quel id nous est transmis
                onBackPressed();
                // Returning true marks both Done and Up as consumed, so the default handling for
                // them does not also run.
                return true;

            // Any other item goes to the superclass handling, which returns false for items it
            // does not recognise.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
