/*
 * Walks the first launch screen by screen: each step pops the intent the app last started from the
 * application's shadow, checks its target class and builds that activity from it. With no data,
 * MainActivity finishes and sends the user to account creation, then to the owner form. The owner
 * form refuses to move on until the name, e-mail and a drawn signature are given. A second
 * MainActivity start then stays open and starts nothing.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dradavel.quittanceautomatique.helpers.FileHelper;

/** The first run: account screen, owner screen, main screen; then a second start. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunLeadsThroughTheOwnerScreenToTheMainScreen() {
        // With nothing set up yet, MainActivity finishes at once after starting the account
        // screen.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        AccountCreationActivity account = start(AccountCreationActivity.class);

        account.findViewById(R.id.tvContinue).performClick();
        StarterActivity starter = start(StarterActivity.class);

        // With the required fields empty, pressing next only shows a toast, and no activity is
        // queued.
        starter.findViewById(R.id.bNext).performClick();
        assertEquals(starter.getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) starter.findViewById(R.id.etNom)).setText("Jean Dupont");
        ((EditText) starter.findViewById(R.id.etEmail)).setText("jean.dupont@example.org");
        starter.findViewById(R.id.tvAddSignature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View signature = dialog.findViewById(R.id.signature_view);
        long t = SystemClock.uptimeMillis();
        // A down, move and up sequence draws one stroke, so the signature view has something to
        // save.
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 80, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 80, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        starter.findViewById(R.id.bNext).performClick();

        assertFalse(start(MainActivity.class).isFinishing());
        // Saving the owner also writes the signature file returned by FileHelper.signatureFile for
        // size 200.
        assertTrue(FileHelper.signatureFile(app, 200).exists());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(second.isFinishing());
        // Once the owner exists, the app starts nothing else on a new launch.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(second).clickMenuItem(R.id.menu_travaux);
        start(TravauxActivity.class);
    }

    /** Starts the screen that the app asked for last, checking that it is the expected one. */
    private <T extends android.app.Activity> T start(Class<T> expected) {
        // Pops the most recent queued start. Building from this intent passes its extras on to the
        // new activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
