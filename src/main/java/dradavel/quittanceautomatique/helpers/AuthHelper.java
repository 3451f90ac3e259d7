/*
 * Wraps Firebase email and password authentication for the app's screens: creating accounts,
 * signing in with credentials kept in the default SharedPreferences, reporting the current user
 * and sending password reset emails. Each async method first shows pbWait and, except the reset
 * method, hides tvMessage. It then starts a FirebaseAuth task, and its listeners either complete
 * the success path or write a localized error into tvMessage and hide the spinner. Account
 * creation saves the typed password under "password". Both sign-in methods read that key back,
 * with the login taken from "accountLogin" and falling back to "proprietaireEmail". Callers must
 * pass an activity or dialog whose layout holds the view ids each method looks up.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.StarterActivity;

/**
 * Holds only static methods and no fields. All the state it uses lives in the FirebaseAuth
 * singleton and the default SharedPreferences, so calls from different screens see the same
 * signed-in user and the same saved password.
 */
public class AuthHelper {

    /**
     * Creates a Firebase account from a sign-up dialog. The email comes from the dialog's tvLogin
     * view, while the caller passes the password in. The dialog stays open on failure so the user
     * can correct the input and retry; it is dismissed only once the account exists and the
     * password is saved.
     */
    public static void createAccountFromDialog(final Activity activity, final String password,
                                               final AlertDialog dialog) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // The dialog must already be created so these views are inflated; otherwise findViewById
        // returns null and the setVisibility calls below throw.
        final ProgressBar pgb = dialog.findViewById(R.id.pbWait);
        final TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        // Clears any message left by a previous attempt and shows the spinner. Every failure
        // branch below reverses both, so the dialog never stays in the waiting state after an
        // error.
        tvMessage.setVisibility(View.INVISIBLE);
        pgb.setVisibility(View.VISIBLE);
        final TextView tvEmail = dialog.findViewById(R.id.tvLogin);
        // Read once before the async call, so edits to the field while the request runs do not
        // change the email used in the messages.
        final String email = tvEmail.getText().toString();

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        Log.d("Constraints", "Demande de création du compte utilisateur " + email);
        // On success Firebase also signs the new user in, so getCurrentUser is non-null
        // afterwards. Passing the activity scopes the complete listener to its lifecycle, and it
        // is removed when the activity stops. The failure listener is registered without an
        // activity and has no such scoping.
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    // Runs for both outcomes. A failed task is handled here by exception type and
                    // again by the failure listener below, and both write the same view, so
                    // whichever runs last decides the text shown.
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Account created: store the password and close the dialog
                            Log.d("Constraints", activity.getString(R.string.Utilisateur_créé));
                            Toast.makeText(activity,
                                    activity.getString(R.string.Compte_utilisateur_créé),
                                    Toast.LENGTH_SHORT).show();
                            // Only the password is saved. This class never writes accountLogin or
                            // proprietaireEmail; it only reads them when signing in. commit writes
                            // synchronously, before the dialog closes.
                            preferences.edit().putString("password", password).commit();
                            dialog.dismiss();
                        } else {
                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                Log.d("Constraints", "L'utilisateur existe déjà");
                                tvMessage.setText(activity
                                        .getString(R.string.L_utilisateur) + " " + email + " "
                                        + activity.getString(R.string.existe_deja__));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // Firebase reports a malformed email address as invalid
                                // credentials, so this branch asks for an email-shaped login.
                                tvMessage.setText(R.string.Format_du_login_invalide__Le_login_doit_etre_une_adresse_email);
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                                tvMessage.setText(activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else {
                                // Any other failure shows a generic account-creation error. The
                                // failure listener's fallback uses Erreur_de_connexion instead, so
                                // the final wording depends on which listener runs last.
                                tvMessage
                                        .setText(activity.getString(R.string.Erreur_lors_de_la_creation_du_compte));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Receives only failures, with the exception passed directly, and checks the
                    // same three exception types as onComplete.
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof FirebaseAuthUserCollisionException) {
                            Log.d("Constraints", "L'utilisateur existe déjà");
                            tvMessage.setText(activity
                                    .getString(R.string.L_utilisateur) + " " + email + " " + activity
                                    .getString(R.string.existe_deja__));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            tvMessage.setText(R.string.Format_du_login_invalide__Le_login_doit_etre_une_adresse_email);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthWeakPasswordException) {
                            tvMessage.setText(activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else {
                            // Any remaining exception, for example a network failure, is shown as
                            // a connection error rather than an account-creation error.
                            tvMessage.setText(R.string.Erreur_de_connexion);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Returns the signed-in user's email, or an empty string when nobody is signed in, so callers
     * can concatenate the result without a null check.
     */
    public static String getCurrentUserEmail() {
        String email = null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            email = user.getEmail();
        } else {
            email = "";
        }
        return email;
    }

    /**
     * Returns the same value as getCurrentUserEmail: the email of the signed-in user, or "" when
     * none is signed in.
     */
    public static String getCurrentUserName() {
        String name = null;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            name = user.getEmail();
        } else {
            name = "";
        }
        return name;
    }

    /**
     * Signs in with the saved credentials and, on success, passes the user's uid to
     * SyncHelper.downloadUserData. The activity's own layout must contain pbWait and tvMessage.
     */
    public static void signInWithSavedCredentials(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        final ProgressBar pgb = activity.findViewById(R.id.pbWait);
        final TextView tvMessage = activity.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.INVISIBLE);
        pgb.setVisibility(View.VISIBLE);
        // Try to get the stored Proprietaire email
        final String login= preferences.getString("accountLogin",
                preferences.getString("proprietaireEmail", "none"));
        // Defaults to the literal "none" when no password has been saved under this key.
        final String password = preferences.getString("password", "none");
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        auth.signInWithEmailAndPassword(login, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // On success this method leaves pbWait visible and tvMessage hidden; it
                        // does not restore either itself.
                        if (task.isSuccessful()) {
                            Log.d("Constraints", "Authentification réussie");

                            auth.getCurrentUser();

                            // getCurrentUser is non-null here because the task succeeded, and its
                            // uid identifies whose data is downloaded. The activity is passed as
                            // both the first and the third argument.
                            SyncHelper.downloadUserData(activity, auth.getCurrentUser().getUid(), activity);
                        } else {
                            // The exception is logged while the user sees a generic message, which
                            // the failure listener may replace with a more specific one.
                            Log.w("Constraints", "Erreur d'authentification.", task.getException());
                            tvMessage.setText(activity
                                    .getString(R.string.Erreur_d_authentification));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A wrong password for an existing account is reported as invalid
                        // credentials.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            tvMessage.setText(activity.getString(R.string.Mot_de_passe_incorrect));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthInvalidUserException) {
                            // FirebaseAuthInvalidUserException carries a string code. Only the
                            // not-found and disabled codes get dedicated messages that include the
                            // login that was tried.
                            String errorCode = ((FirebaseAuthInvalidUserException) e).getErrorCode();
                            if (errorCode.equals("ERROR_USER_NOT_FOUND")) {
                                tvMessage
                                        .setText(activity
                                                .getString(R.string.Le_compte) + " " + login + " "
                                                + activity.getString(R.string.n_existe_pas));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (errorCode.equals("ERROR_USER_DISABLED")) {
                                tvMessage
                                        .setText(activity
                                                .getString(R.string.Le_compte) + " " + login + " "
                                                + activity.getString(R.string.à_été_désactivé));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else {
                                // Any other code falls back to Firebase's own localized message.
                                tvMessage
                                        .setText(e.getLocalizedMessage());
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other exception, such as a network failure, gets the generic
                            // connection error.
                            tvMessage
                                    .setText(R.string.Erreur_de_connexion);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Creates an account from the full-screen sign-up form, reading both the email and the
     * password from the activity's etLogin and etPassword fields. Unlike createAccountFromDialog,
     * success replaces the current screen instead of closing a dialog.
     */
    public static void signUp(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        final ProgressBar pgb = activity.findViewById(R.id.pbWait);
        final TextView tvMessage = activity.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.INVISIBLE);
        pgb.setVisibility(View.VISIBLE);
        final EditText etEmail = activity.findViewById(R.id.etLogin);
        final EditText etPassword = activity.findViewById(R.id.etPassword);
        // Both values are read before the call, so the password saved on success is exactly the
        // one Firebase accepted.
        final String password = etPassword.getText().toString();
        final String email = etEmail.getText().toString();

        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        Log.d("Constraints", "Demande de création du compte utilisateur " + email);
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Account created: store the password and restart from the starter screen
                            Log.d("Constraints", activity.getString(R.string.Utilisateur_créé));
                            Toast.makeText(activity,
                                    activity.getString(R.string.Compte_utilisateur_créé),
                                    Toast.LENGTH_SHORT).show();
                            // Uses the same key as createAccountFromDialog, so the sign-in methods
                            // find the password whichever form created the account.
                            SharedPreferences.Editor e = preferences.edit();
                            e.putString("password", password);
                            e.commit();
                            // Starting StarterActivity and then finishing this one removes the
                            // sign-up screen from the back stack, so Back does not return to it.
                            Intent i = new Intent(activity, StarterActivity.class);
                            activity.startActivity(i);
                            activity.finish();
                        } else {
                            // The error mapping here matches createAccountFromDialog's, and the
                            // messages stay consistent only if both are changed together.
                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                Log.d("Constraints", "L'utilisateur existe déjà");
                                tvMessage.setText(activity
                                        .getString(R.string.L_utilisateur) + " " + email + " " + activity
                                        .getString(R.string.existe_deja__));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                tvMessage.setText(R.string.Format_du_login_invalide__Le_login_doit_etre_une_adresse_email);
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                                tvMessage.setText(activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else {
                                tvMessage
                                        .setText(activity.getString(R.string.Erreur_lors_de_la_creation_du_compte));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The same mapping as in createAccountFromDialog's failure listener,
                        // including the Erreur_de_connexion fallback.
                        if (e instanceof FirebaseAuthUserCollisionException) {
                            Log.d("Constraints", "L'utilisateur existe déjà");
                            tvMessage.setText(activity
                                    .getString(R.string.L_utilisateur) + " " + email + " " + activity
                                    .getString(R.string.existe_deja__));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            tvMessage.setText(R.string.Format_du_login_invalide__Le_login_doit_etre_une_adresse_email);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthWeakPasswordException) {
                            tvMessage.setText(activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else {
                            tvMessage.setText(R.string.Erreur_de_connexion);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * True exactly when FirebaseAuth holds a current user. It reads the locally cached user and
     * makes no network call.
     */
    public static boolean isUserLoggedIn() {
        boolean isLogged = false;
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            isLogged = true;
        } else {
            isLogged = false;
        }
        return isLogged;
    }

    /**
     * Signs in from a dialog but, like signInWithSavedCredentials, takes the login and password
     * from preferences rather than from the dialog's fields. The dialog only supplies pbWait and
     * tvMessage.
     */
    public static void signInFromDialog(final Activity activity, final AlertDialog dialog) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        final ProgressBar pgb = dialog.findViewById(R.id.pbWait);
        final TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        tvMessage.setVisibility(View.INVISIBLE);
        pgb.setVisibility(View.VISIBLE);

        // Try to get the stored Proprietaire email
        final String login= preferences.getString("accountLogin",
                preferences.getString("proprietaireEmail", "none"));
        final String password = preferences.getString("password", "none");
        final FirebaseAuth auth = FirebaseAuth.getInstance();

        auth.signInWithEmailAndPassword(login, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // Only success is handled here; failures are reported solely by the
                        // failure listener below.
                        if (task.isSuccessful()) {
                            Log.d("Constraints", "Authentification réussie");

                            // Dismissed before the activity finishes, so the dialog is not left
                            // attached to a finishing activity's window.
                            dialog.dismiss();
                            Toast.makeText(activity, activity.getString(R.string.Authentification_reussie_), Toast.LENGTH_SHORT)
                                    .show();

                            auth.getCurrentUser();

                            // Calling finish and then startActivity with the activity's own intent
                            // relaunches the same screen with the same extras, so it is rebuilt
                            // with the user now signed in.
                            activity.finish();
                            activity.startActivity(activity.getIntent());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The same exception and error-code mapping as signInWithSavedCredentials,
                        // with messages built from the login read from preferences.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                            tvMessage.setText(activity.getString(R.string.Mot_de_passe_incorrect));
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        } else if (e instanceof FirebaseAuthInvalidUserException) {
                            String errorCode = ((FirebaseAuthInvalidUserException) e).getErrorCode();
                            if (errorCode.equals("ERROR_USER_NOT_FOUND")) {
                                tvMessage
                                        .setText(activity
                                                .getString(R.string.Le_compte) + " " + login + " "
                                                + activity.getString(R.string.n_existe_pas));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else if (errorCode.equals("ERROR_USER_DISABLED")) {
                                tvMessage
                                        .setText(activity
                                                .getString(R.string.Le_compte) + " " + login + " "
                                                + activity.getString(R.string.à_été_désactivé));
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            } else {
                                tvMessage
                                        .setText(e.getLocalizedMessage());
                                tvMessage.setVisibility(View.VISIBLE);
                                pgb.setVisibility(View.GONE);
                            }
                        } else {
                            tvMessage
                                    .setText(R.string.Erreur_de_connexion);
                            tvMessage.setVisibility(View.VISIBLE);
                            pgb.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sends Firebase's password reset email to the given address and reports into views the caller
     * passes in, so it works with any layout. Unlike the other methods it does not hide tvMessage
     * first, so an earlier message stays visible while waiting.
     */
    public static void sendPasswordResetEmail(final Activity activity, final String email,
                                              final ProgressBar pgb, final TextView tvMessage) {
        pgb.setVisibility(View.VISIBLE);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("Constraints", "Email sent.");
                            pgb.setVisibility(View.GONE);
                            tvMessage.setText(activity
                                    .getString(R.string.Email_de_changement_de_mot_de_passe_envoyé) + " " + email + " " + activity
                                    .getString(R.string._pensez_à_vérifier_le_dossier_spam_));
                            tvMessage.setVisibility(View.VISIBLE);
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Here pbWait becomes INVISIBLE rather than GONE, so unlike in the other
                        // methods it keeps its space in the layout.
                        if (e instanceof FirebaseAuthInvalidUserException) {
                            pgb.setVisibility(View.INVISIBLE);
                            tvMessage
                                    .setText(activity
                                            .getString(R.string.Le_compte) + " " + email + " " + activity
                                            .getString(R.string.n_existe_pas));
                            tvMessage.setVisibility(View.VISIBLE);
                        } else {
                            pgb.setVisibility(View.INVISIBLE);
                            tvMessage
                                    .setText(e.getLocalizedMessage());
                            tvMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
