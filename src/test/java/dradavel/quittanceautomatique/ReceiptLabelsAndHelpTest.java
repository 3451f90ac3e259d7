/*
 * Drives three screens through their real activities: the receipt-label settings, the subscription
 * screen and the help pager. Each test checks what the screen shows, what it stores in the default
 * SharedPreferences, or which intent it starts. Preferences are seeded before launch because the
 * screens read them on creation. Work posted to the main looper is run with idle() before each
 * assertion.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dradavel.quittanceautomatique.helpers.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiptLabelsAndHelpTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences store; commit() writes synchronously, so the seeded values are
     * in place before the activity under test reads them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void closeDatabase() throws Exception {
        // Drops the process-wide database and the cached singletons, so rows and state from one
        // test never reach the next.
        TestLeases.close();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so posted UI updates and callbacks
        // finish before the test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start, past the first run, opened on the given screen (extra "fragment"). */
    private MainActivity main(String fragment) {
        prefs.edit().putString("proprietaireName", "Jean Dupont").commit();
        Intent intent = new Intent(context, MainActivity.class).putExtra("fragment", fragment);
        // setup() takes the activity through create, start, resume and visible, so its views and
        // menu exist when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void simpleReceiptLabelsAreEditedResetAndSaved() {
        // A non-default date label is seeded so the test can see the screen load it, then see the
        // reset replace it.
        prefs.edit().putString("quittance_configuration_date", "Le :").commit();
        Intent intent = new Intent(context, QuittanceSettingsActivity.class).putExtra("quittance", "simple");
        QuittanceSettingsActivity activity = Robolectric.buildActivity(QuittanceSettingsActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.etTitre);
        EditText date = activity.findViewById(R.id.etDateTitle);
        assertEquals("Le :", date.getText().toString());

        // The reset button puts the default labels back into the fields, so the date field now
        // shows the R.string.Date__ text rather than the seeded one.
        activity.findViewById(R.id.bReinit).performClick();
        assertEquals(context.getString(R.string.Date__), date.getText().toString());
        title.setText("Reçu de loyer");
        // Saving from the menu writes every label field, including the email label that this test
        // never touched, and then finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.action_menu_done);

        assertEquals("Reçu de loyer", prefs.getString("quittance_configuration_titre", ""));
        assertEquals(context.getString(R.string.Date__), prefs.getString("quittance_configuration_date", ""));
        assertEquals(context.getString(R.string.Email__), prefs.getString("quittance_configuration_propEmail", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriptionScreenShowsTheFreeStateWithoutAStore() {
        MainActivity activity = main("abonnement");
        assertEquals(context.getString(R.string.Gestion_de_votre_abonnement), activity.getTitle().toString());
        // No billing store is connected, so choosing the offer leaves the user on the free tier
        // and ads stay on.
        activity.findViewById(R.id.silverSubscription).performClick();
        idle();
        assertTrue(SubscriptionManager.shouldShowAds(context));

        activity.findViewById(R.id.tvFacture).performClick();
        // The invoice link starts an ACTION_VIEW intent. Only the part of the URL before the
        // language parameter's value is compared.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://support.google.com/pay/answer/7644144?hl="));
    }

    @Test
    public void helpPagesTurnByThemselves() {
        MainActivity activity = main(null);
        shadowOf(activity).clickMenuItem(R.id.menu_aide);
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The help menu opens a pager of five pages.
        assertEquals(5, pager.getAdapter().getCount());
        // Advancing the main looper's clock by six seconds lets the pager's timer move from page 0
        // to page 1 on its own. The assertion expects exactly one turn within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
    }
}
