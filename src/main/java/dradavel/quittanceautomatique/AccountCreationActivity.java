/*
 * Builds the sign-up and sign-in screen. It wires a create tab, a connect tab, a validate button,
 * a reset link and a continue link to handlers. Those handlers check the password length, save the
 * login and password to the default shared preferences and hand off to AuthHelper. Each tab
 * listener replaces the validate button's listener, so the button's action depends on the last tab
 * tapped; before any tab is tapped it signs up. The continue link opens StarterActivity without
 * authenticating.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import dradavel.quittanceautomatique.auth.SyncService;
import dradavel.quittanceautomatique.helpers.AuthHelper;

public class AccountCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_creation);

        // The validate handler and both tab listeners all write credentials to this same default
        // preference file.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final Button btnValidate = (Button) findViewById(R.id.validate);

        TextView tvCreateAccount = (TextView) findViewById(R.id.tvCreateAccount);
        TextView tvConnectAccount = (TextView) findViewById(R.id.tvConnectAccount);
        TextView tvReinit = (TextView) findViewById(R.id.tvReinit);

        final EditText etLogin = (EditText) findViewById(R.id.etLogin);
        final EditText etPassword = (EditText) findViewById(R.id.etPassword);
        final TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        TextView tvContinue = (TextView) findViewById(R.id.tvContinue);
        final ProgressBar pbWait = (ProgressBar) findViewById(R.id.pbWait);

        // The upper-cased country code of the default locale, for example "FR" on a French device;
        // only that value triggers the sync below.
        String country = Locale.getDefault().getCountry().toUpperCase();

        if(country.equals("FR"))
        {
            SyncService syncService = new SyncService(this);
            syncService.syncIrl();
        }

        // Starts StarterActivity and finishes this activity, so pressing back does not return to
        // the login screen.
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountCreationActivity.this, StarterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This is the initial sign-up handler; CreateAccountClickListener or LoginClickListener
        // replaces it once a tab is tapped.
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any earlier message before validating again.
                tvMessage.setVisibility(View.GONE);
                // A 5-character password shows the error and stops here, and the progress bar is
                // hidden in case it was left showing; 6 or more characters go on to sign-up.
                if(etPassword.getText().toString().isEmpty() || etPassword.getText().toString().length() < 6)
                {
                    tvMessage.setText(getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                    tvMessage.setVisibility(View.VISIBLE);
                    pbWait.setVisibility(View.GONE);
                }
                else {
                    // The login is also stored as the owner email. commit() writes synchronously,
                    // so the values are stored before signUp runs.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("password", etPassword.getText().toString());
                    editor.putString("accountLogin", etLogin.getText().toString());
                    editor.putString("proprietaireEmail", etLogin.getText().toString());
                    editor.commit();

                    AuthHelper.signUp(AccountCreationActivity.this);
                }
            }
        });

        tvConnectAccount.setOnClickListener(new SwitchToLoginListener(this, tvCreateAccount, tvConnectAccount, btnValidate,
                                                                        tvReinit, tvMessage, etPassword, prefs, etLogin, pbWait));

        tvCreateAccount.setOnClickListener(new SwitchToCreateListener(this, tvConnectAccount, tvCreateAccount, btnValidate,
                                                                        tvReinit, etPassword, prefs, etLogin, tvMessage, pbWait));

        // Resetting the password needs a login. With an empty login this shows a prompt instead of
        // calling AuthHelper, which is given the progress bar and message view.
        tvReinit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etLogin.getText().toString().isEmpty())
                {
                    tvMessage.setText(getString(R.string.Veuillez_entrer_une_adresse_email));
                    tvMessage.setVisibility(View.VISIBLE);
                }
                else
                {
                    AuthHelper.sendPasswordResetEmail(AccountCreationActivity.this, etLogin.getText().toString(), pbWait, tvMessage);
                }
            }
        });
    }
}
