/*
 * Drives AccountCreationActivity under Robolectric by clicking its tabs, filling the login and
 * password fields and pressing validate. After each step it checks the message view and the
 * activities that the application recorded as started. The first test covers password length and
 * the single StarterActivity start on success. The second test signs in from a new activity with
 * an account created just before, first with a wrong password and then with the right one.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account screen: create an account, then connect with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountCreationTest {

    /**
     * The shadow of this application records each started activity; getNextStartedActivity pops
     * them one at a time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAccountCreatedFromTheCreateTabLeadsOnceToTheOwnerScreen() {
        AccountCreationActivity activity = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        // Clicking the connect tab and then the create tab leaves the create tab selected,
        // whatever tab the screen opens on.
        activity.findViewById(R.id.tvConnectAccount).performClick();
        activity.findViewById(R.id.tvCreateAccount).performClick();
        // "12345" has five characters, one fewer than the minimum in the expected message, so no
        // screen may start.
        fill(activity, "jean.dupont@example.org", "12345");
        activity.findViewById(R.id.validate).performClick();
        assertEquals(activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères),
                ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        fill(activity, "jean.dupont@example.org", "secret1");
        activity.findViewById(R.id.validate).performClick();
        // Runs the main-looper work that creation posts, so the start of StarterActivity is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(StarterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second read that gives null shows that StarterActivity was started exactly once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theConnectTabSignsInWithTheAccountAndRefusesAWrongPassword() throws Exception {
        AccountCreationActivity creation = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        fill(creation, "jean.dupont@example.org", "secret1");
        creation.findViewById(R.id.validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the intents left by the creation step, so the later assertNull and the poll see
        // only the sign-in's.
        shadowOf(app).clearNextStartedActivities();

        AccountCreationActivity activity = Robolectric.buildActivity(AccountCreationActivity.class).setup().get();
        activity.findViewById(R.id.tvConnectAccount).performClick();
        // "wrong12" has seven characters, so it passes the length rule and is refused as an
        // incorrect password.
        fill(activity, "jean.dupont@example.org", "wrong12");
        activity.findViewById(R.id.validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.Mot_de_passe_incorrect),
                ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        fill(activity, "jean.dupont@example.org", "secret1");
        activity.findViewById(R.id.validate).performClick();
        Intent next = null;
        // A single idle is not enough for the sign-in, so the test polls up to 50 times at 100 ms,
        // about 5 seconds. If nothing is started, next stays null and the assertion below fails
        // with a NullPointerException.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(StarterActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void fill(AccountCreationActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.etLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
    }
}
