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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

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
    final Application app = RuntimeEnvironment.getApplication();

    /** The database and the view-model factory are process-wide; each test starts from new ones. */
    @After
    public void closeDatabase() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Field field = DatabaseApp.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseApp db = (DatabaseApp) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
    }

    OwnerDao owners() {
        return DatabaseApp.getInstance(app).getOwnerDao();
    }

    void subscribe() {
        DatabaseApp.getInstance(app).getEquipementDao().insert(new Tenant("premium"));
    }

    void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void secondaryOwnerCreatedThenEdited() {
        subscribe();
        ProprietaireActivity form = Robolectric.buildActivity(ProprietaireActivity.class).setup().get();
        fill(form, R.id.etName, "SCI Les Tilleuls");
        fill(form, R.id.etEmail, "sci@exemple.fr");
        fill(form, R.id.etIban, "FR7630006000011234567890189");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        assertTrue(form.isFinishing());
        Owner2 saved = owners().getAll().get(0);
        assertEquals("FR7630006000011234567890189", saved.getIban());
        assertTrue(FileHelper.signatureFile(app, saved.getId()).exists());

        Intent edit = new Intent(app, ProprietaireActivity.class).putExtra("proprietaireId", String.valueOf(saved.getId()));
        form = Robolectric.buildActivity(ProprietaireActivity.class, edit).setup().get();
        assertEquals("sci@exemple.fr", ((EditText) form.findViewById(R.id.etEmail)).getText().toString());
        fill(form, R.id.etPhone, "0607080910");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        assertEquals(1, owners().count());
        assertEquals("0607080910", owners().getById(saved.getId()).getPhone());
    }
}
