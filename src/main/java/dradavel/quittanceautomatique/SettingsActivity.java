/*
 * Builds the settings screen. The activity hosts SettingsFragment, which loads the preference XML
 * and attaches handlers for owner details, app version, receipt format, account, automatic backup,
 * restore, signature and logo. Several entries open custom AlertDialogs whose views and buttons
 * are wired in show listeners, since those only exist once the dialog is shown. Results return
 * through the fragment's onActivityResult: request code 1 puts a picked image into logoDialog, and
 * code 2 redraws the preview held in receiptDialog. previewReceipt renders a sample receipt to a
 * bitmap for those previews, and copyLogoFromUri copies the image at selectedImageUri to logo.png
 * when permission request 100 is granted.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.kyanogen.signatureview.SignatureView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import dradavel.quittanceautomatique.auth.AuthenticationService;
import dradavel.quittanceautomatique.helpers.AuthHelper;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.StringArrayUtils;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.helpers.SyncHelper;
import dradavel.quittanceautomatique.helpers.UriPathResolver;
import dradavel.quittanceautomatique.model.Billing;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Receipt2;

/**
 * The activity is also the change listener that mirrors a preference's value into its summary, for
 * each entry passed to bindPreferenceSummary.
 */
public class SettingsActivity extends AppCompatActivity implements Preference.OnPreferenceChangeListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Set by SettingsFragment.onActivityResult when an image is picked and read by
     * copyLogoFromUri; it is null until a pick succeeds.
     */
    private Uri selectedImageUri;



    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // toString lets string values and any other value type share one path.
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 when the value matches no entry value, for example an
            // empty stored string, and the summary is then left as it was.
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            if (prefIndex >= 0) {
                preference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        } else {
            // For text entries the raw value becomes the summary, so an empty value shows a blank
            // summary.
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be stored.
        return true;
    }

    /**
     * Keeps two dialogs that other code reaches after creation: logoDialog is replaced by
     * LogoPreferenceClickListener and read by the logo listeners and onActivityResult, while
     * receiptDialog is read when the receipt settings activity returns.
     */
    public static class SettingsFragment extends PreferenceFragment {
        AlertDialog logoDialog;
        private AlertDialog receiptDialog;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated before any findPreference below, or every lookup returns
            // null.
            addPreferencesFromResource(R.xml.preferences);

            // A separate SettingsActivity instance serves only as the change listener for these
            // six entries; each bind call also fills the summary at once from the stored value.
            SettingsActivity object= new SettingsActivity();
            object.bindPreferenceSummary(findPreference("proprietaireName"));
            object.bindPreferenceSummary(findPreference("proprietaireEmail"));
            object.bindPreferenceSummary(findPreference("proprietaireAdresse"));
            object.bindPreferenceSummary(findPreference("proprietairePhone"));
            object.bindPreferenceSummary(findPreference("currency"));
            object.bindPreferenceSummary(findPreference("date_format"));
            final SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            // Version name
            final Preference appVersion=findPreference("appversion");
            try {
                // The title shows the installed version name; on NameNotFoundException the trace
                // is printed and the title keeps its XML value.
                appVersion.setTitle(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //Check if a new version is available
             final com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getActivity());

            // The update check runs asynchronously and this listener runs only on success, so
            // after a failure the summary stays as the XML sets it.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

                // Only when both returned codes match the tested values is a click handler added,
                // handing appUpdateManager and appUpdateInfo to PurchasePreferenceClickListener;
                // otherwise no handler is set.
                if (appUpdateInfo.updateAvailability() == 2
                        && appUpdateInfo.isUpdateTypeAllowed(1)) {

                    appVersion.setSummary(getString(R.string.Mise_à_jour_disponible));
                    appVersion.setOnPreferenceClickListener(new PurchasePreferenceClickListener(this,appUpdateManager,appUpdateInfo));
                }
                else {
                    appVersion.setSummary(R.string.Vous_utilisez_la_dernière_version_de_l_application);
                }
            });
            // Type de compte
            Preference subscriptionType = findPreference("subscriptionType");
            final String type = getActivity().getString(R.string.Type_de_compte___);

            // Uses the same test as the rest of this screen: shown ads mean a free account,
            // anything else is labelled Premium.
            if(SubscriptionManager.shouldShowAds(getActivity()))
            {
                subscriptionType.setSummary(type+getActivity().getString(R.string.Gratuit));
            }
            else {
                subscriptionType.setSummary(type+"Premium");
            }

            // set format de quittance préféré
            final Preference receiptFormat=findPreference("receipt_format");

            // The receipt format dialog lets the user browse formats with a live preview, and
            // saves the choice only when the positive button is pressed.
            receiptFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                     // A new dialog is built on every click and stored in receiptDialog, so a code
                     // 2 result always redraws the most recently opened dialog.
                     receiptDialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
                    receiptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Get the layout inflater
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    receiptDialog.setView(inflater.inflate(R.layout.alertdialog_select_quittance, null));

                    // The spinner, preview and config icon are looked up in onShow, because an
                    // AlertDialog installs its content only when it is shown.
                    receiptDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            (((ImageView) receiptDialog.findViewById(R.id.ivConfig))).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Spinner spinner = ((Spinner) receiptDialog.findViewById(R.id.spFormat));
                                    final ImageView imageView = ((ImageView) receiptDialog.findViewById(R.id.ivQuittance));

                                    // Spinner position 3 opens the bottom sheet and redraws this
                                    // preview in place. Any other position opens
                                    // QuittanceSettingsActivity with that position's format value,
                                    // and an OK result comes back as code 2.
                                    if(spinner.getSelectedItemPosition()==3) showReceiptConfigDialog(getActivity(),imageView,spinner.getSelectedItemPosition());
                                    else {
                                        Intent intent=new Intent(getActivity(),QuittanceSettingsActivity.class);
                                        intent.putExtra("quittance",getResources().getStringArray(R.array.pref_receipt_format_values)[spinner.getSelectedItemPosition()]);
                                        startActivityForResult(intent,2);
                                    }
                                }
                            });
                            final ImageView imageView = ((ImageView) receiptDialog.findViewById(R.id.ivQuittance));
                            Spinner spinner = ((Spinner) receiptDialog.findViewById(R.id.spFormat));
                            // The selection listener is registered before the stored format is
                            // applied below, so the setSelection calls redraw the preview for that
                            // format.
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    previewReceipt(position,getActivity(),imageView);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                            // With nothing stored, the format defaults to advanced, so the
                            // advanced branch below selects it.
                            Log.d(TAG,"Type de quittance sauvegardé : "+ sharedPreferences.getString("receipt_format", "advanced"));
                            // For simple, position 0 is rendered directly and the spinner is not
                            // moved.
                            if(sharedPreferences.getString("receipt_format", "advanced").equals("simple"))
                                previewReceipt(0,getActivity(),imageView);

                            // indexOf gives the value's position in pref_receipt_format_values,
                            // the same array whose positions the spinner, previewReceipt and the
                            // save button use.
                            if(sharedPreferences.getString("receipt_format", "advanced").equals("simpleTexte"))
                                spinner.setSelection(StringArrayUtils.indexOf(getActivity().getResources().getStringArray(R.array.pref_receipt_format_values),"simpleTexte"));

                            if(sharedPreferences.getString("receipt_format", "advanced").equals("advanced"))
                                spinner.setSelection(StringArrayUtils.indexOf(getActivity().getResources().getStringArray(R.array.pref_receipt_format_values),"advanced"));

                            if(sharedPreferences.getString("receipt_format", "advanced").equals("full"))
                                spinner.setSelection(StringArrayUtils.indexOf(getActivity().getResources().getStringArray(R.array.pref_receipt_format_values),"full"));

                        }
                    });
                    // Cancel only closes the dialog; the stored format is unchanged.
                    receiptDialog.setButton(receiptDialog.BUTTON_NEGATIVE, getActivity().getString(R.string.annuler), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    });
                    // Saves the value at the spinner's position, not its label: position 2 saves
                    // pref_receipt_format_values[2]. commit writes synchronously before the dialog
                    // closes.
                    receiptDialog.setButton(receiptDialog.BUTTON_POSITIVE, getActivity().getString(R.string.Sélectionner), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Spinner spinner=((Spinner)receiptDialog.findViewById(R.id.spFormat));
                          SharedPreferences.Editor editor=sharedPreferences.edit();
                            Log.d(TAG,"pref: "+getActivity().getResources().getStringArray(R.array.pref_receipt_format_values)[spinner.getSelectedItemPosition()]);
                            editor.putString("receipt_format",getActivity().getResources().getStringArray(R.array.pref_receipt_format_values)[spinner.getSelectedItemPosition()]);
                            editor.commit();
                        }

                    });
                    receiptDialog.show();
                    return true;
                }
            });


            // setup account connection
            final Preference accountCreation = findPreference("createAccount");

            accountCreation.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The account creation dialog shares its layout with the sign-in dialog below;
                    // the reset-password link is hidden here.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater=getActivity().getLayoutInflater();
                    dialog.setView(inflater.inflate(R.layout.alertdialog_account, null));

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface d) {
                            ((TextView) dialog.findViewById(R.id.titre)).setText(getString(R.string.Créer_un_compte));

                            final EditText text= ((EditText) dialog.findViewById(R.id.tvLogin));
                                    // The login field is filled from accountLogin, falling back to
                                    // proprietaireEmail and then to the literal none.
                                    text.setText(sharedPreferences.getString("accountLogin", sharedPreferences.getString("proprietaireEmail", "none")));
                                                ((TextView) dialog.findViewById(R.id.tvReinit)).setVisibility(View.GONE);

                            final TextView message=((TextView) dialog.findViewById(R.id.tvMessage));
                            ProgressBar progressBar=dialog.findViewById(R.id.pbWait);

                            // Replacing the positive button's View listener on show stops the
                            // dialog from closing on a click, so it stays open to show the
                            // password error. The empty positive listener added below is what
                            // makes the button exist.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EditText editText=dialog.findViewById(R.id.etPassword);
                                    // Passwords under six characters are refused in place: "abc"
                                    // has length 3 and shows the message, while "abcdef" passes.
                                    if((editText.getText().toString().isEmpty())||(editText.getText().toString().length()<6)){
                                        message.setText(getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                                        message.setVisibility(View.VISIBLE);
                                        // Hides the progress bar so that only the error message
                                        // shows.
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    else {
                                        // Login and password are committed to preferences before
                                        // AuthHelper.createAccountFromDialog receives the password
                                        // and the dialog.
                                        SharedPreferences.Editor editor=sharedPreferences.edit();
                                        editor.putString("password",editText.getText().toString());
                                        editor.putString("accountLogin",text.getText().toString());
                                        editor.commit();
                                        AuthHelper.createAccountFromDialog(getActivity(),editText.getText().toString(),dialog);
                                    }
                                }
                            });
                        }
                    });
                    dialog.setButton(dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.annuler), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    // This empty listener only creates the button; its clicks are taken over in
                    // onShow.
                    dialog.setButton(dialog.BUTTON_POSITIVE, getActivity().getString(R.string.Créer_un_compte), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            final Preference connectAccount=findPreference("connectAccount");


            // The account entry is set up once each time the fragment is created, so it reflects
            // the sign-in state at that moment.
            if (AuthHelper.isUserLoggedIn()) {
                connectAccount.setTitle(getString(R.string.Deconnexion));
                connectAccount.setSummary(getString(R.string.Connecté_en_tant_que)+" "+ AuthHelper.getCurrentUserName());
                connectAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Signs out of Firebase and clears the stored token, then finishes and
                        // restarts the activity with its own intent. This runs onCreate again,
                        // which takes the signed-out branch.
                        FirebaseAuth.getInstance().signOut();
                        AuthenticationService.clearToken(getActivity());
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                        return true;
                    }
                });
            } else {
                connectAccount.setSummary(getString(R.string.Connectez_vous));
                connectAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater inflater=getActivity().getLayoutInflater();
                        dialog.setView(inflater.inflate(R.layout.alertdialog_account, null));
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface d) {

                                ((TextView) dialog.findViewById(R.id.titre)).setText(getString(R.string.Connexion));
                                final EditText text= ((EditText) dialog.findViewById(R.id.tvLogin));
                                final TextView message=((TextView) dialog.findViewById(R.id.tvMessage));
                                final ProgressBar progressBar=dialog.findViewById(R.id.pbWait);
                                final TextView resetPass=(TextView) dialog.findViewById(R.id.tvReinit);
                                        text.setText(sharedPreferences.getString("accountLogin", sharedPreferences.getString("proprietaireEmail", "none")));

                                // A reset email is requested only when the login field is not
                                // empty; otherwise an inline message asks for an address.
                                resetPass.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if (!text.getText().toString().isEmpty()) {
                                            AuthHelper.sendPasswordResetEmail(getActivity(), text.getText().toString(), progressBar, message);
                                        } else {
                                            message.setText(getString(R.string.Veuillez_entrer_une_adresse_email));
                                            message.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });

                                // Same in-place check as account creation. On success the
                                // credentials are saved, a valid token is ensured, and then
                                // AuthHelper.signInFromDialog runs with the dialog.
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditText editText=dialog.findViewById(R.id.etPassword);
                                        if((editText.getText().toString().isEmpty())||(editText.getText().toString().length()<6)){
                                            message.setText(getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                                            message.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                        else {
                                            SharedPreferences.Editor editor=sharedPreferences.edit();
                                            editor.putString("password",editText.getText().toString());
                                            editor.putString("accountLogin",text.getText().toString());
                                            editor.commit();
                                            AuthenticationService.ensureValidToken(getActivity());
                                            AuthHelper.signInFromDialog(getActivity(),dialog);
                                        }
                                    }
                                });
                            }
                        });
                        // This empty listener only creates the button, whose clicks are replaced
                        // in onShow.
                        dialog.setButton(dialog.BUTTON_POSITIVE, getActivity().getString(R.string.Connexion), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });
                        dialog.setButton(dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.annuler), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });

                        dialog.show();
                        return true;
                    }
                });
            }

            // Synchronisation auto preference
            Preference autoSync = findPreference("sauvegrade_auto");
            // Each time the fragment is created, a free account has automatic backup forced off,
            // both in storage and on the switch.
            if (SubscriptionManager.shouldShowAds(getActivity())) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putBoolean("sauvegrade_auto", false);
                editor.commit();
                autoSync.setSummary(getString(R.string.La_sauvegarde_automatique_est_réservée_aux_abonnés));
                // the switch was loaded before the value above was written: show it off too
                ((android.preference.TwoStatePreference) autoSync).setChecked(false);
            }
            // A free user's click keeps the switch off and offers the subscription (below)
            autoSync.setOnPreferenceChangeListener((p, v) -> !SubscriptionManager.shouldShowAds(getActivity()));
            // The click handler acts only for free accounts, offering the subscription by opening
            // MainActivity with fragment set to abonnement. Returning true marks the click as
            // handled.
            autoSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    //check if user is a subscriber
                    if (SubscriptionManager.shouldShowAds(getActivity()) == true) {
                        //subscription management
                        new AlertDialog.Builder(getActivity())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getActivity().getString(R.string.Réservé_aux_abonnés))
                                .setMessage(getActivity().getString(R.string.La_fonction_de_sauvegarde_en_ligne_est_réservée_aux_abonnés__Souhaitez_vous_vous_abonner_afin_de_profiter_de_cette_fonctionnalité__))
                                .setNegativeButton(getActivity().getString(R.string.non), null)
                                .setPositiveButton(getActivity().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        intent.putExtra("fragment", "abonnement");
                                        getActivity().startActivity(intent);

                                    }
                                }).show();

                    }
                    return true;
                }
            });

            // restaure from FireBase
            Preference accountRestore = findPreference("accountRestore");
            if (PreferenceManager.getDefaultSharedPreferences((getActivity())).getString("lastSave", "none") != "none") {
                accountRestore.setSummary(getString(R.string.Dernière_sauvegarde__) + sharedPreferences.getString("lastSave", "none"));
            }
            // Restore needs a signed-in user.
            accountRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Not signed in: SyncHelper.signIn runs with code 2. Signed in: the data is
                    // downloaded for the current Firebase user id.
                    if (AuthHelper.isUserLoggedIn()==false) {
                        Log.d("authentication", "user not authenticated");
                        SyncHelper.signIn(getActivity(),  2);
                    } else {
                        Log.d("authentication", "user authenticated");
                        SyncHelper.downloadUserData(getActivity(), FirebaseAuth.getInstance().getCurrentUser().getUid(), null);
                    }
                    return true;
                }
            });

            // userSignature
            Preference setSignature = findPreference("signature");

            setSignature.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The signature dialog shows the saved signature for editing and writes it
                    // back only on OK.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Get the layout inflater
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    dialog.setView(inflater.inflate(R.layout.alertdialog_signature, null));

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface d) {

                            TextView tvReinit = ((TextView) dialog.findViewById(R.id.tvReinit));
                            final SignatureView signatureView = (SignatureView) dialog.findViewById(R.id.signature_view);
                            // Load and save both use FileHelper.signatureFile with 200L, so the
                            // dialog edits the same file it saves to.
                            File file =FileHelper.signatureFile(getActivity(),200L);
                            // decodeFile returns an immutable bitmap; the mutable ARGB_8888 copy
                            // lets the signature view draw over the saved signature.
                            if(file.exists()) signatureView.setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888,true));

                            tvReinit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clears only the canvas; the saved file is untouched until
                                    // OK.
                                    signatureView.clearCanvas();
                                }
                            });
                        }
                    });
                    // Cancel discards the strokes; the file keeps its previous content.
                    dialog.setButton(dialog.BUTTON_NEGATIVE, getActivity().getString(R.string.annuler), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setButton(dialog.BUTTON_POSITIVE, getActivity().getString(R.string.Ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface d, int which) {
                            //saving signature
                            File signatureFile =FileHelper.signatureFile(getActivity(),200L);

                            FileOutputStream fileOutputStream=null;
                            // Creating the missing parent directories first keeps the
                            // FileOutputStream from failing with FileNotFoundException.
                            if(!signatureFile.getParentFile().exists())signatureFile.getParentFile().mkdirs();
                            try {
                                 // The signature is written as PNG; PNG is lossless, so the
                                 // quality value 10 given to compress is ignored.
                                 fileOutputStream = new FileOutputStream(signatureFile);
                                    ((SignatureView)dialog.findViewById(R.id.signature_view)).getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 10, fileOutputStream);
                                    fileOutputStream.close();
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.Signature_sauvegardée),Toast.LENGTH_LONG).show();

                            } catch (IOException e) {
                                // An IOException from opening, writing or closing is logged and
                                // shown in a toast with the exception text.
                                Log.e("main", "error " + e.toString());
                                Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                            }
                                   }
                    });
                    dialog.show();
                    return true;
                }
            });

            // user Logo

            Preference logo=findPreference("logo");
            // The same path is read by LogoDialogShowListener, deleted by RemoveLogoClickListener,
            // and written as logo.png by SaveLogoClickListener in the same directory.
            final String logoPath=getActivity().getFilesDir().getPath() + "/logo.png";
            if(new File(logoPath).exists()) logo.setSummary(getString(R.string.Logo_enregistré));
            else logo.setSummary(getString(R.string.Personnalisez_les_documents));

            // An empty dialog is created up front so logoDialog is not null when onActivityResult
            // runs; LogoPreferenceClickListener replaces it on each allowed click.
            logoDialog = new AlertDialog.Builder(getActivity(),R.style.CustomAlertDialog).create();
            logo.setOnPreferenceClickListener(new LogoPreferenceClickListener(this,logoPath,logo));

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG,"back from selection");
            // Code 1 comes from ChooseImageClickListener's image chooser. A cancelled pick returns
            // another result code and changes nothing.
            if ((requestCode == 1 )&&(resultCode == Activity.RESULT_OK)) {

                // if the request code is 1, which is set to load the image from gallery
                if(data != null && data.getData() != null) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    ((SettingsActivity) getActivity()).selectedImageUri = uri;
                    // The uri is also kept on the activity for copyLogoFromUri.
                    Bitmap bitmap = null;
                    try {
                        // Getting the Bitmap from Gallery
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                        // Setting the Bitmap to ImageView
                        ImageView imageView=logoDialog.findViewById(R.id.ivLogo);
                        // findViewById returns null when the dialog's layout is not installed, as
                        // for the placeholder dialog that was never shown, and the picked image is
                        // then not displayed.
                        if(imageView!=null) imageView.setImageBitmap(FileHelper.scaleBitmapToWidth400(bitmap));
                        // Marks the image as picked, for SaveLogoClickListener
                        if(imageView!=null) imageView.setTag(uri);
                    } catch (IOException e) {
                        // getBitmap throws IOException when the content cannot be opened; the
                        // dialog then keeps its previous image.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Code 2 means QuittanceSettingsActivity returned OK; the preview is redrawn for the
            // spinner's current position so that the changed settings appear.
            if ((requestCode == 2 )&&(resultCode == Activity.RESULT_OK)) {
                Spinner spinner = ((Spinner) receiptDialog.findViewById(R.id.spFormat));
                final ImageView imageView = ((ImageView) receiptDialog.findViewById(R.id.ivQuittance));

                previewReceipt(spinner.getSelectedItemPosition(), getActivity(), imageView);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment replaces the whole content view, so the activity sets no layout of its own.
        super.onCreate(savedInstanceState);
        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content,
                        new SettingsFragment())
                .commit();
    }

    /**
     * Wires a preference to onPreferenceChange and fills its summary at once.
     */
    private void bindPreferenceSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(this);
        // Calling the listener once with the stored string (empty if none) fills the summary
        // before any change happens.
        onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), ""));
    }

    /**
     * Renders a sample receipt built from fixed demo values into imageView. choice indexes
     * pref_receipt_format_values and must be within its bounds, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void previewReceipt(int choice, Context context, ImageView imageView){
        Receipt2 r=new Receipt2(context.getString(R.string.rue_du_Haddock_paris),context.getString(R.string.Monsieur_Jean_Dupont),"20200101","20200131","20200105",context.getString(R.string.loyer)+"01/2020",1200f,120f);
        r.setDueDate(20200106L);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // The payment list, and for advanced and full also the billing list, are passed with no
        // entries and zero counts.
        ArrayList<Payment> payments=new ArrayList<>();

        Log.d(TAG,"Type de quittance : "+ context.getResources().getStringArray(R.array.pref_receipt_format_values)[choice]);
        // At most one of the four value tests matches, so each builder starts from a null view.
        if(context.getResources().getStringArray(R.array.pref_receipt_format_values)[choice].equals("simple")){
            Log.d(TAG,"initializing quittance simple");
            view = PdfHelper.buildTableReceiptView(null, r, context, li, payments);
        }
        if(context.getResources().getStringArray(R.array.pref_receipt_format_values)[choice].equals("simpleTexte")){
            view = PdfHelper.buildTextReceiptView(view, r, context, li, payments);
        }
        if(context.getResources().getStringArray(R.array.pref_receipt_format_values)[choice].equals("advanced")){
                view = PdfHelper.buildAdvancedReceiptView(view, r, context, li, new ArrayList<Billing>(), 0, 0, payments);
            }
            if (context.getResources().getStringArray(R.array.pref_receipt_format_values)[choice].equals("full")) {
                view = PdfHelper.buildFullReceiptView(view, r, context, li, new ArrayList<Billing>(), 0, 0, payments);
            }

        // Signature and logo are attached to whichever view the format branch built.
        PdfHelper.attachSignature(r,context,view);
        PdfHelper.attachLogo(view,context);
        Log.d(TAG,"Pushing image to ImageView");

        // LayoutParams must be set before the view is measured and laid out
        view.setLayoutParams(new ConstraintLayout.LayoutParams(2480,3508));
        // EXACTLY specs force the view to 2480 by 3508 pixels whatever its content asks for, and
        // layout then places it at the origin at that same size.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(2480, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(3508, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, 2480, 3508);

        // ARGB_8888 takes four bytes per pixel: 2480 × 3508 × 4 = 34,799,360 bytes for every
        // preview drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Replaces the preview's previous bitmap.
        imageView.setImageBitmap(bitmap);

    }
    /**
     * Shows a bottom sheet that edits one free-text setting; choice is the spinner position that
     * is re-rendered after saving.
     */
    public static void showReceiptConfigDialog(final Activity activity,final ImageView imageView, final int choice){

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_config_quittance_complet);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // On show the sheet is opened fully expanded rather than in its collapsed state.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        TextView cancel=(TextView) bottomSheetDialog.findViewById(R.id.tvCancel);
        final EditText textAdd=(EditText) bottomSheetDialog.findViewById(R.id.etMessage);
        TextView ok =(TextView) bottomSheetDialog.findViewById(R.id.tvValider);
        // A text input type with the done action gives the keyboard an action key labelled Ok.
        textAdd.setRawInputType(InputType.TYPE_CLASS_TEXT);
        textAdd.setImeActionLabel(activity.getResources().getString(R.string.Ok), EditorInfo.IME_ACTION_DONE);
        textAdd.setImeOptions(EditorInfo.IME_ACTION_DONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; nothing is saved.
                bottomSheetDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK commits the text under quittance_configuration_full_teste, redraws the
                // preview with the same choice, then closes the sheet.
                SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putString("quittance_configuration_full_teste",textAdd.getText().toString());
                editor.commit();
                previewReceipt(choice,activity,imageView);
                bottomSheetDialog.dismiss();
            }
        });



        bottomSheetDialog.show();
    }
    /**
     * Needs selectedImageUri from a prior pick; UriPathResolver turns it into a filesystem path,
     * which is then read directly.
     */
    public void copyLogoFromUri(){
        String realPath = UriPathResolver.getPath(this, selectedImageUri);
        Log.d(TAG,"File selected: "+ realPath);

        String filePath=getFilesDir().getPath()+"/logo.png";
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(realPath));
            // append false truncates any existing logo.png, so the copy replaces it.
            bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            byte[] buf = new byte[1024];
            // copy only the bytes actually read
            int length;
            // read returns the number of bytes actually read: a 2500-byte file gives 1024, 1024
            // and 452, then -1, and only those bytes are written.
            while ((length = bis.read(buf)) != -1) {
                bos.write(buf, 0, length);
            }
            Log.d(TAG,"File copied in : "+filePath);

            // Displayed the image in ImageView
            Bitmap bmImg = BitmapFactory.decodeFile(filePath);

            LayoutInflater inflater=getLayoutInflater();
            View view=inflater.inflate(R.layout.activity_main,null);
            ((ImageView) view.findViewById(R.id.ivLogo)).setImageBitmap(bmImg);
        } catch (IOException e) {
            // On an IOException the trace is printed and the streams are still closed below.
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally; closing bos flushes its last buffered bytes into
            // logo.png.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant for request code 100 continues with the logo copy and a denial only shows a
        // toast; any other code goes to the default handling.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                copyLogoFromUri();
            }
            else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
