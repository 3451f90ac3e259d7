/*
 * Runs the first-launch setup. The owner enters a name and an e-mail and can draw a signature,
 * which is saved as a PNG. On Next, the answers plus locale-based defaults are written to the
 * default shared preferences. Both text fields are required; if either is empty, a toast is shown
 * and nothing is stored. After saving, French devices on which SubscriptionManager reports ads go
 * to StarterRGPDActivity, all others go straight to MainActivity, and this activity finishes so
 * Back does not return to it.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kyanogen.signatureview.SignatureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import dradavel.quittanceautomatique.gui.FormValidator;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;

public class StarterActivity extends AppCompatActivity {

    /**
     * Fields that FormValidator.initFieldColors marks at the end of onCreate; the Next check tests
     * the same two fields.
     */
    private int[] requiredFieldIds = new int[]{R.id.etNom, R.id.etEmail};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starter);
        setTitle(getString(R.string.Bienvenue_)); // Titre de l'activité

        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        final Button bNext = findViewById(R.id.bNext);
        final TextView signatureLabel = findViewById(R.id.tvAddSignature);
        final EditText etEmail = findViewById(R.id.etEmail);

        // Prefills the e-mail when one was stored before.
        if (defaultPreferences.getString("proprietaireEmail", "unknown") != "unknown")
            etEmail.setText(defaultPreferences.getString("proprietaireEmail", "unknown"));

        signatureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Custom alertdialog
                final AlertDialog alert = new AlertDialog.Builder(StarterActivity.this, R.style.CustomAlertDialog).create();
                // Title hidden so the dialog shows only the inflated signature layout.
                alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alert.setView(getLayoutInflater().inflate(R.layout.alertdialog_signature, null));
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Views are looked up in onShow because the dialog's content exists only
                        // once it is shown.
                        final TextView tvReinit = alert.findViewById(R.id.tvReinit);
                        final SignatureView signatureView = alert.findViewById(R.id.signature_view);

                        final File signatureFile = FileHelper.signatureFile(getApplicationContext(), 200);
                        if (signatureFile.exists()) {
                            // decodeFile yields an immutable bitmap, so a mutable ARGB_8888 copy
                            // is handed to the view, letting the user keep drawing on the saved
                            // signature.
                            Bitmap myBitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
                            Bitmap bmp = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            signatureView.setBitmap(bmp);
                        }
                        tvReinit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reset only clears the canvas; the stored file changes only when
                                // OK is pressed.
                                signatureView.clearCanvas();
                            }
                        });
                    }
                });
                // Cancel closes the dialog without touching the saved signature.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.annuler), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { // Appui du bouton OK

                        final File signatureFile = FileHelper.signatureFile(getApplicationContext(), 200);
                        // The folder is created on first save so FileOutputStream can open the
                        // file.
                        if (!signatureFile.getParentFile().exists())
                            signatureFile.getParentFile().mkdirs();
                        try {
                            FileOutputStream out = new FileOutputStream(signatureFile);
                            SignatureView signatureView = alert.findViewById(R.id.signature_view);
                            Bitmap signatureBmp = signatureView.getSignatureBitmap();
                            // PNG is lossless, so the quality argument 10 has no effect; the drawn
                            // bitmap replaces the previous file's contents.
                            signatureBmp.compress(Bitmap.CompressFormat.PNG, 10, out);
                            out.close();
                            Toast.makeText(getApplicationContext(), getString(R.string.Signature_sauvegardée), Toast.LENGTH_LONG).show();
                            // The label switches to the edit wording only after a successful save.
                            signatureLabel.setText(getString(R.string.Modifier_la_signature));
                        } catch (IOException e) {
                            // Any I/O failure is logged and reported by toast; the dialog still
                            // closes.
                            Log.e("main", "error " + e.toString());
                            Toast.makeText(getApplicationContext(), getString(R.string.Erreur_lors_de_l_enregistrement_de_la_signature), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                alert.show();
            }
        });

        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText etNom = findViewById(R.id.etNom);
                EditText etEmail = findViewById(R.id.etEmail);
                CheckBox cbNotifications = findViewById(R.id.cbNewsNotifications);

                // Only emptiness is checked; any non-empty text is accepted.
                if (etNom.getText().toString().isEmpty() || etEmail.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider), Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences.Editor defaultEditor = defaultPreferences.edit();
                    defaultEditor.putString("proprietaireName", etNom.getText().toString());
                    defaultEditor.putString("proprietaireEmail", etEmail.getText().toString());
                    // These defaults are written on every completion of this screen, overwriting
                    // earlier values.
                    defaultEditor.putString("theme", "image"); // Par défaut le thème de background est une image
                    defaultEditor.putBoolean("visualisation", true);
                    defaultEditor.putBoolean("notification_news", cbNotifications.isChecked()); // enregistre le choix de l'utilisateur de souscrire aux notifications

                    // Internationalisation de l'affichage
                    if (Locale.getDefault().getDisplayLanguage().contains("En")) {
                        defaultEditor.putString("currency", "$");
                        defaultEditor.putString("date_format", "mm-dd-yyyy");
                    }

                    // Worked case for an English-language device in Canada: the first block writes
                    // "$" and "mm-dd-yyyy", quittanceDetail becomes true, then the CA block writes
                    // "C$" and "dd-mm-yyyy", and the last put before commit wins. A French device
                    // in France gets quittanceDetail false and the full receipt format, with no
                    // currency key written.
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("FR")) {
                        defaultEditor.putBoolean("quittanceDetail", false);
                        defaultEditor.putString("receipt_format", "full");
                    } else {
                        defaultEditor.putBoolean("quittanceDetail", true);
                    }
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("IN")) {
                        defaultEditor.putString("currency", "₹");
                        defaultEditor.putString("date_format", "dd-mm-yyyy");
                    }
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("CA")) {
                        defaultEditor.putString("currency", "C$");
                        defaultEditor.putString("date_format", "dd-mm-yyyy");
                    }

                    // commit writes synchronously, so the next screen reads the new values.
                    defaultEditor.commit();

                    Log.d("Abonnement", "Status: " + SubscriptionManager.shouldShowAds(getApplicationContext()));

                    // Only when both conditions hold does the user see StarterRGPDActivity.
                    if (Locale.getDefault().getCountry().equalsIgnoreCase("FR") && SubscriptionManager.shouldShowAds(getApplicationContext())) {
                        Intent intent = new Intent(StarterActivity.this, StarterRGPDActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(StarterActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // finish removes the setup screen from the back stack.
                    StarterActivity.this.finish();

                }
            }
        });

        FormValidator.initFieldColors(requiredFieldIds, this);

    }
}
