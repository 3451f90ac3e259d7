/*
 * Robolectric tests that open the owners screen from MainActivity's menu. The main owner comes
 * from the default shared preferences. Secondary owners are Owner2 rows edited in
 * ProprietaireActivity, whose launch intents the tests replay by hand. A Tenant row named
 * "premium" decides whether the add button opens that form or a subscription offer.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.OwnerDao;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.model.Owner2;
import dradavel.quittanceautomatique.model.Tenant;

/** The owners screen: the main owner from the settings, secondary owners for subscribers. */
@RunWith(RobolectricTestRunner.class)
public class OwnersTest {
    /**
     * The Robolectric application. It is used for preferences, the database singleton and reading
     * the activities started through it.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** The database and the view-model factory are process-wide; each test starts from new ones. */
    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    /**
     * Fetched from the singleton on each call, so it always uses the database that is open at that
     * moment.
     */
    OwnerDao owners() {
        return DatabaseApp.getInstance(app).getOwnerDao();
    }

    /**
     * Stores the Tenant row "premium" through getEquipementDao. After this, the add button opens
     * the owner form rather than the offer dialog.
     */
    void subscribe() {
        DatabaseApp.getInstance(app).getEquipementDao().insert(new Tenant("premium"));
    }

    /** The owners screen, from the main screen's menu once the main owner is saved. */
    Activity ownersScreen() {
        // commit() writes synchronously, so MainActivity sees the main owner when it is built on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("proprietaireName", "Jean Martin").putString("proprietaireEmail", "jean@exemple.fr").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_proprietaires);
        // Runs the fragment transaction that the menu click queued.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's first owner row, once the owners' live query has replaced the empty placeholder. */
    android.view.View firstRow(RecyclerView list) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds. The check for ivModify tells an owner row
        // apart from the placeholder. After a timeout, whatever child is present is returned.
        for (int i = 0; i < 100 && (list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.ivModify) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(0);
    }

    void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the text of the TextView with the given id under parent.
     */
    String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void mainOwnerShownFromSettings() {
        Activity screen = ownersScreen();
        // The main owner card shows the two preference values written by ownersScreen().
        assertEquals("Jean Martin", text(screen.getWindow().getDecorView(), R.id.tvProprietaire));
        assertEquals("jean@exemple.fr", text(screen.getWindow().getDecorView(), R.id.tvProprietaireEmail));
        // The main owner is edited in the settings, not in ProprietaireActivity.
        screen.findViewById(R.id.ivModify).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subscriberCreatesSecondaryOwner() throws Exception {
        subscribe();
        ownersScreen().findViewById(R.id.ivPropAdd).performClick();
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(ProprietaireActivity.class.getName(), create.getComponent().getClassName());
        // The form is built from the intent the screen started, as the system would do.
        ProprietaireActivity form = Robolectric.buildActivity(ProprietaireActivity.class, create).setup().get();
        fill(form, R.id.etName, "SCI Les Tilleuls");
        fill(form, R.id.etAdresse, "2 rue des Tilleuls");
        fill(form, R.id.etIban, "FR7630006000011234567890189");
        // Pressing Done saves the owner and finishes the form.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        assertTrue(form.isFinishing());

        Owner2 saved = owners().getAll().get(0);
        assertEquals("SCI Les Tilleuls", saved.getName());
        assertEquals("FR7630006000011234567890189", saved.getIban());
        // Saving also creates a signature file named after the new owner's id.
        assertTrue(FileHelper.signatureFile(app, saved.getId()).exists());
        // A new MainActivity is opened so the list is queried again and shows the stored owner.
        RecyclerView list = ownersScreen().findViewById(R.id.rvPropsLis);
        assertEquals("SCI Les Tilleuls", text(firstRow(list), R.id.tvProprietaire));
    }

    @Test
    public void secondaryOwnerEditedThenDeleted() throws Exception {
        subscribe();
        // insert returns the new row id, which the edit intent must carry.
        long id = owners().insert(new Owner2("SCI Les Tilleuls", "2 rue des Tilleuls", "0102030405", "sci@exemple.fr", "", ""));
        Activity screen = ownersScreen();
        RecyclerView list = screen.findViewById(R.id.rvPropsLis);
        firstRow(list).findViewById(R.id.ivModify).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // The id travels as a String extra, not as a long.
        assertEquals(String.valueOf(id), edit.intent.getStringExtra("proprietaireId"));
        ProprietaireActivity form = Robolectric.buildActivity(ProprietaireActivity.class, edit.intent).setup().get();
        // The form loads the stored owner, so fields that are not typed in keep their values.
        assertEquals("sci@exemple.fr", ((EditText) form.findViewById(R.id.etEmail)).getText().toString());
        fill(form, R.id.etPhone, "0607080910");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        // Still one row: saving from an edit intent updates the owner instead of adding one.
        assertEquals(1, owners().count());
        assertEquals("0607080910", owners().getById(id).getPhone());

        shadowOf(Looper.getMainLooper()).idle();
        // The delete icon removes the owner with no confirmation dialog.
        firstRow(list).findViewById(R.id.ivDelete).performClick();
        // Only the database is polled; the main looper is not run in this loop.
        for (int i = 0; i < 100 && owners().getById(id) != null; i++) Thread.sleep(50);
        assertNull(owners().getById(id));
    }

    @Test
    public void freeUserOfferedSubscription() {
        Activity screen = ownersScreen();
        // Without the premium row, the secondary-owner label includes the "désactivé" string.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tvProp).contains(app.getString(R.string.désactivé)));
        screen.findViewById(R.id.ivPropAdd).performClick();
        // A free user gets an offer dialog instead of the form.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent subscription = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), subscription.getComponent().getClassName());
        // Accepting the offer reopens MainActivity on its "abonnement" fragment.
        assertEquals("abonnement", subscription.getStringExtra("fragment"));
    }
}
