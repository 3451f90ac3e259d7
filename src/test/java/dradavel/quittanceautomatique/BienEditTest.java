/*
 * Checks that BienEditActivity saves each change as it is made: a new title, an added room, a
 * ticked equipment and a chosen heating type each reach the database. A second activity on the
 * same property must then show them all. Activities are started through start, which records their
 * controllers, so closeDb can pause, stop and destroy each one, idle the looper and only then
 * close the database. waitFor polls the database or the views until the asynchronous writes and
 * list updates have landed.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Property;

@RunWith(RobolectricTestRunner.class)
public class BienEditTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Static because closeDb and start are static. It is emptied after each test, so no controller
     * carries over.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity that the test's end destroys, so that no late update reaches its views. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** DatabaseApp keeps one instance per process; each test starts from a closed one. */
    @After
    public void closeDatabase() throws Exception {
        closeDb();
    }

    static void closeDb() throws Exception {
        // Teardown goes in this order: activities are destroyed, the looper is idled so their
        // teardown runs, and only then is the database closed.
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
        shadowOf(Looper.getMainLooper()).idle();
        TestLeases.close();
    }

    /** The view models write on their own threads: idle the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of an idle and a 10 ms sleep, about 2 seconds. If the condition still
        // fails, assertTrue fails the test. The last idle lets the views catch up with the final
        // write.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameRoomsAndEquipmentAreThereAfterReopening() throws Exception {
        DatabaseApp db = DatabaseApp.getInstance(context);
        Property property = new Property("Studio", "1 rue du Port", 3L, 200L);
        property.setName("Studio");
        db.getLeaseDao().save(property);
        // "Studio" is the idBien under which the rooms and equipments are counted below.
        Intent intent = new Intent(context, BienEditActivity.class).putExtra("idBien", "Studio");

        BienEditActivity activity = start(BienEditActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Studio du port");
        // No save button is pressed: typing the title alone must store it. findByName("Studio")
        // still finds the row after its name changes to "Studio du port".
        waitFor(() -> "Studio du port".equals(db.getLeaseDao().findByName("Studio").getName()));

        activity.findViewById(R.id.ivAddPiece).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etDescription)).setText("Cuisine");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> db.getPieceDao().countByBienId("Studio") == 1);

        RecyclerView equipments = activity.findViewById(R.id.rvEquipementsLis);
        // The equipment list fills in asynchronously, so the test waits for more than one row
        // before ticking the first.
        waitFor(() -> equipments.getChildCount() > 1);
        equipments.getChildAt(0).findViewById(R.id.cbEquipement).performClick();
        ((Spinner) activity.findViewById(R.id.spTypeChauffage)).setSelection(1);
        // The chosen heating type, item 1 of typesChauffage, is checked through getStreet() of the
        // stored property.
        waitFor(() -> db.getEquipementDao2().countByIdBien("Studio") == 1
                && activity.getResources().getStringArray(R.array.typesChauffage)[1]
                        .equals(db.getLeaseDao().findByName("Studio").getStreet()));

        // The second activity uses the same intent while the first is still alive; both are
        // destroyed in closeDb.
        BienEditActivity reopened = start(BienEditActivity.class, intent);
        RecyclerView rooms = reopened.findViewById(R.id.rvPiecesLis);
        RecyclerView reopenedEquipments = reopened.findViewById(R.id.rvEquipementsLis);
        waitFor(() -> rooms.getChildCount() == 1 && reopenedEquipments.getChildCount() > 1);
        // The address was never edited, so it must still be the one given to the Property
        // constructor.
        assertEquals("Studio du port", ((EditText) reopened.findViewById(R.id.etTitle)).getText().toString());
        assertEquals("1 rue du Port", ((EditText) reopened.findViewById(R.id.etAdresse)).getText().toString());
        assertEquals("Cuisine", ((TextView) rooms.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());
        assertTrue(((CheckBox) reopenedEquipments.getChildAt(0).findViewById(R.id.cbEquipement)).isChecked());
        // Position 1 is restored from the stored heating type.
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.spTypeChauffage)).getSelectedItemPosition());
    }
}
