/*
 * Exercises the account flows under Robolectric. AccountCreationActivity is used for an unknown
 * e-mail and for password resets. The settings screen is used too: its createAccount and
 * connectAccount preferences open a dialog, which submit fills and confirms. The helpers idle the
 * main looper, read the message view, build a fresh settings screen and click a preference by
 * finding its row in the screen's adapter. Only the settings test starts BackendServer; tearDown
 * stops it after every test.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import dradavel.quittanceautomatique.auth.AuthenticationService;
import dradavel.quittanceautomatique.helpers.AuthHelper;

/** The account: an unknown e-mail, the password reset, and, from the settings, create, connect and sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so a failing test still leaves the server stopped and the
        // database closed through TestLeases.
        BackendServer.stop();
        TestLeases.close();
    }

    /**
     * Runs everything queued on the main looper, so that UI work posted by the activity is done
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AccountCreationActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString();
    }

    private static void fill(AccountCreationActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.etLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
    }

    @Test
    public void anUnknownEmailIsNamedAndAResetIsSentOnlyForAnExistingAccount() {
        AccountCreationActivity activity = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        activity.findViewById(R.id.tvConnectAccount).performClick();
        fill(activity, "personne@example.org", "secret1");
        activity.findViewById(R.id.validate).performClick();
        idle();
        // The message names the typed address instead of using a fixed string.
        assertEquals("Le compte personne@example.org n'existe pas", message(activity));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A reset for an unknown address gives the same message.
        activity.findViewById(R.id.tvReinit).performClick();
        idle();
        assertEquals("Le compte personne@example.org n'existe pas", message(activity));

        // After the account is created, the reset message joins two string resources around the
        // address, with a space on each side.
        activity.findViewById(R.id.tvCreateAccount).performClick();
        fill(activity, "jean.dupont@example.org", "secret1");
        activity.findViewById(R.id.validate).performClick();
        idle();
        activity.findViewById(R.id.tvReinit).performClick();
        idle();
        assertEquals(activity.getString(R.string.Email_de_changement_de_mot_de_passe_envoyé) + " jean.dupont@example.org "
                + activity.getString(R.string._pensez_à_vérifier_le_dossier_spam_), message(activity));

        // With an empty login, the refusal is checked with no idle, so the message is set during
        // the click itself.
        fill(activity, "", "");
        activity.findViewById(R.id.tvReinit).performClick();
        assertEquals(activity.getString(R.string.Veuillez_entrer_une_adresse_email), message(activity));
    }

    private PreferenceFragment settings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        idle();
        // SettingsActivity places its PreferenceFragment in android.R.id.content. Each call builds
        // a new activity, so titles and summaries reflect the current login state.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            // Rows are matched by identity with findPreference(key). The matching adapter position
            // is passed as both position and id to onItemClick, which acts as the user's tap.
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) screen.onItemClick(null, null, i, i);
        }
        idle();
    }

    /** Types into the account dialog that the settings show, then presses its button. */
    private static AlertDialog submit(String login, String password) {
        // The latest dialog is the one opened by the click that came just before.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tvLogin)).setText(login);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void theSettingsCreateConnectAndSignOut() throws Exception {
        BackendServer.start();
        PreferenceFragment fragment = settings();
        click(fragment, "createAccount");
        AlertDialog created = submit("jean.dupont@example.org", "secret1");
        // A successful creation closes the dialog and leaves the user logged in.
        assertFalse(created.isShowing());
        assertTrue(AuthHelper.isUserLoggedIn());

        fragment = settings();
        assertEquals("Connecté en tant que jean.dupont@example.org", fragment.findPreference("connectAccount").getSummary().toString());
        // While logged in, connectAccount signs out and finishes the settings activity.
        click(fragment, "connectAccount");
        assertFalse(AuthHelper.isUserLoggedIn());
        assertTrue(fragment.getActivity().isFinishing());

        // Connect again: the sign-in also logs in to the backend, which stores its token.
        fragment = settings();
        // When logged out, the same preference is titled "Connexion".
        assertEquals("Connexion", fragment.findPreference("connectAccount").getTitle().toString());
        click(fragment, "connectAccount");
        submit("jean.dupont@example.org", "secret1");
        assertTrue(AuthHelper.isUserLoggedIn());
        // The token appears only after the sign-in work has run, so the test polls for it instead
        // of reading it once.
        WebSyncTest.await(() -> AuthenticationService.getToken(app) != null);

        // Signing out from a new settings screen removes the stored token and starts another
        // activity.
        click(settings(), "connectAccount");
        assertNull(AuthenticationService.getToken(app));
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
