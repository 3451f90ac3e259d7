/*
 * Robolectric tests of the property screens: the list in MainActivity, deleting a property with
 * its linked rows, swipe-to-delete, groups made in BienEditActivity, GroupActivity and the tabs of
 * BienActivity. Fixtures are written either through the DAOs or with raw SQL. Each test then
 * drives the UI and polls the database and the list with BienEditTest.waitFor until asynchronous
 * writes and list updates appear. Activities are started through BienEditTest.start, and the
 * database is closed after each test through BienEditTest.closeDb.
 */
package dradavel.quittanceautomatique;

import static dradavel.quittanceautomatique.BienEditTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;

@RunWith(RobolectricTestRunner.class)
public class PropertiesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken when the test instance is built; after closeDb, the next test's instance gets the
     * database afresh.
     */
    private final DatabaseApp db = DatabaseApp.getInstance(context);

    @After
    public void closeDatabase() throws Exception {
        BienEditTest.closeDb();
    }

    /**
     * Stores a property whose id and name are both the given string, so rows can be found by that
     * title and by findByName. A groupId of 0 leaves it ungrouped.
     */
    private void saveProperty(String id, long groupId) {
        Property property = new Property(id, "1 rue du Port", 3L, 200L);
        property.setName(id);
        property.setGroupId(groupId);
        db.getLeaseDao().save(property);
    }

    /**
     * Runs a one-argument COUNT query and returns the first column of the first row. The cursor is
     * closed by try-with-resources.
     */
    private int count(String sql, String arg) {
        try (Cursor c = db.query(sql, new Object[] {arg})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The property list: MainActivity's default screen once an owner is saved. */
    private AppCompatActivity showList() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("proprietaireName", "Durand").commit();
        AppCompatActivity host = BienEditTest.start(MainActivity.class, new Intent(context, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Searches only the rows that are laid out, and returns null when none has that title, so
     * callers can use it as a presence check.
     */
    private View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tvTitle);
            if (text != null && title.equals(text.getText().toString())) return row;
        }
        return null;
    }

    /** Opens a row's menu and picks an item; returns the dialog that opens. */
    private AlertDialog pick(RecyclerView list, String title, int item) {
        // Opens the row's overflow menu and calls its item listener directly, as a tap on the item
        // would.
        row(list, title).findViewById(R.id.textViewOptions).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // Runs the queued work so the dialog that the menu item opens exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog openAddDialog(Activity host, int fab) {
        host.findViewById(fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theFabDialogCreatesAPropertyAndRefusesAMissingDescription() throws Exception {
        AppCompatActivity host = showList();
        // The banner is shown while there are no properties.
        assertEquals(View.VISIBLE, host.findViewById(R.id.defaultBanner).getVisibility());
        AlertDialog dialog = openAddDialog(host, R.id.fab);
        ((EditText) dialog.findViewById(R.id.adresseBien)).setText("1 rue du Port");
        // The description field is still empty, so OK shows the error text and the dialog stays
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvMessageError).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.idBien)).setText("Studio");
        ((Spinner) dialog.findViewById(R.id.spType)).setSelection(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> db.getLeaseDao().findByName("Studio") != null);
        Property stored = db.getLeaseDao().findByName("Studio");
        // The address typed in the dialog is returned by getTitle().
        assertEquals("1 rue du Port", stored.getTitle());
        assertEquals(3, stored.getKind());
        // After creating the property, the screen opens BienActivity on it.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BienActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Studio", next.getStringExtra("idBien"));
        RecyclerView list = host.findViewById(R.id.rvBiensLis);
        waitFor(() -> row(list, "Studio") != null);
    }

    @Test
    public void deletingAPropertyFromItsMenuDeletesItsLeasesIncomesExpensesAndDocuments() throws Exception {
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        for (String id : new String[] {"Studio", "Garage"}) {
            saveProperty(id, 0);
            // Each property gets one lease with tenant name Martin. The INSERT…SELECT on the next
            // line then links one income to that lease's generated id.
            sql.execSQL("INSERT INTO Location (tva, organismeValue, idbien, datedebut, datefin, caution, locationWebId, tenantWebId, irlId, locataireName) VALUES (0, 0, ?, 20240101, 0, 0, 0, 0, 0, 'Martin')", new Object[] {id});
            sql.execSQL("INSERT INTO Income (dateValidated, locationId, dateDue, type, loyer, charges, organismeValue, periodeStart, periodeEnd, modePaiement, restantDu, incomeWebId) SELECT 0, id, 20240105, 'rent', 500, 40, 0, 0, 0, 0, 0, 0 FROM Location WHERE idbien = ?", new Object[] {id});
            sql.execSQL("INSERT INTO Expense (dateValidated, bienId, dateDue, dateStart, dateEnd, facturation, value, addToQuittance) VALUES (0, ?, 20240110, 0, 0, 0, 100, 0)", new Object[] {id});
            sql.execSQL("INSERT INTO RecurrentExpense (monthPeriodicity, dayDue, dateStart, dateEnd, bienId, facturation, value, addToQuittance) VALUES (1, 1, 20240101, 0, ?, 0, 50, 0)", new Object[] {id});
            sql.execSQL("INSERT INTO Document (description, idBien, dateCreated, dateUpdated) VALUES ('Bail', ?, 1, 1)", new Object[] {id});
        }
        // One COUNT per table that refers to a property, each taking the property id; indexes 3
        // and 4 are RecurrentExpense and Document.
        String[] linked = {"SELECT COUNT(*) FROM Location WHERE idbien = ?",
                "SELECT COUNT(*) FROM Income WHERE locationId IN (SELECT id FROM Location WHERE idbien = ?)",
                "SELECT COUNT(*) FROM Expense WHERE bienId = ?", "SELECT COUNT(*) FROM RecurrentExpense WHERE bienId = ?",
                "SELECT COUNT(*) FROM Document WHERE idBien = ?"};
        // Counted before the deletion: 2 proves that the incomes were really inserted, so the zero
        // checks after the deletion mean something.
        int incomes = count("SELECT COUNT(*) FROM Income WHERE locationId > ?", "0");

        AppCompatActivity host = showList();
        RecyclerView list = host.findViewById(R.id.rvBiensLis);
        waitFor(() -> list.getChildCount() == 2);
        // A property with a lease shows "loué_a" followed by the tenant name.
        assertEquals(context.getString(R.string.loué_a) + " Martin", ((TextView) row(list, "Studio").findViewById(R.id.tvStatus)).getText().toString());
        pick(list, "Studio", R.id.delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Also waits for the Document and RecurrentExpense counts to reach zero, so the loop below
        // does not read the database mid-deletion.
        waitFor(() -> db.getLeaseDao().findByName("Studio") == null && count(linked[4], "Studio") == 0 && count(linked[3], "Studio") == 0);
        assertEquals(2, incomes);
        for (String q : linked) {
            // Studio's rows are gone from all five tables, while Garage keeps exactly one row in
            // each.
            assertEquals(q, 0, count(q, "Studio"));
            assertEquals(q, 1, count(q, "Garage"));
        }
        waitFor(() -> list.getChildCount() == 1 && row(list, "Garage") != null);
    }

    @Test
    public void aSwipedPropertyStaysOnNoAndGoesWithItsLeaseOnYes() throws Exception {
        saveProperty("Studio", 0);
        saveProperty("Garage", 0);
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Location (tva, organismeValue, idbien, datedebut, datefin, caution, locationWebId, tenantWebId, irlId) VALUES (0, 0, 'Studio', 20240101, 0, 0, 0, 0, 0)");
        RecyclerView list = showList().findViewById(R.id.rvBiensLis);
        waitFor(() -> list.getChildCount() == 2);
        // Takes the last item decoration as the list's ItemTouchHelper.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        // The callback is held in the private field mCallback, so it is read by reflection in
        // order to call onSwiped directly.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) field.get(helper);

        swipe.onSwiped(list.getChildViewHolder(row(list, "Studio")), ItemTouchHelper.LEFT);
        // Answering No keeps the property.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getLeaseDao().findByName("Studio") != null);
        // The row is looked up again because the list may have rebound its views since the first
        // swipe.
        swipe.onSwiped(list.getChildViewHolder(row(list, "Studio")), ItemTouchHelper.LEFT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> db.getLeaseDao().findByName("Studio") == null && row(list, "Studio") == null);
        // Answering Yes deletes the property's lease along with it.
        assertEquals(0, count("SELECT COUNT(*) FROM Location WHERE idbien = ?", "Studio"));
        assertTrue(row(list, "Garage") != null);
    }

    @Test
    public void aGroupIsCreatedRenamedAndDeleted() throws Exception {
        saveProperty("Studio", 0);
        saveProperty("Garage", 0);
        // The group is made from the property editor, which gets the property id in the "idBien"
        // extra.
        Intent edit = new Intent(context, BienEditActivity.class).putExtra("idBien", "Studio");
        BienEditActivity editor = BienEditTest.start(BienEditActivity.class, edit);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.bAddGroup).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etGroupDescription)).setText("Immeuble A");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Groups are stored through getBienDao; this is the first one, so its id is read from the
        // only row.
        waitFor(() -> db.getBienDao().getAll().size() == 1);
        long groupId = db.getBienDao().getAll().get(0).getId();
        ((Spinner) editor.findViewById(R.id.spGroup)).setSelection(1);
        waitFor(() -> db.getLeaseDao().findByName("Studio").getGroupId() == groupId);

        AppCompatActivity host = showList();
        RecyclerView list = host.findViewById(R.id.rvBiensLis);
        // Two rows: the group "Immeuble A" and the ungrouped Garage. Studio no longer has a row of
        // its own.
        waitFor(() -> list.getChildCount() == 2 && row(list, "Immeuble A") != null);
        // A group row shows the number of properties in it, here 1.
        assertEquals(context.getString(R.string.Nombre_de_biens__) + " 1", ((TextView) row(list, "Immeuble A").findViewById(R.id.tvAdresse)).getText().toString());
        AlertDialog rename = pick(list, "Immeuble A", R.id.modifier);
        ((EditText) rename.findViewById(R.id.etGroupDescription)).setText("Immeuble B");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Immeuble B".equals(db.getBienDao().findById(groupId).getName()) && row(list, "Immeuble B") != null);

        pick(list, "Immeuble B", R.id.delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting the group puts Studio back in the list as its own row.
        waitFor(() -> list.getChildCount() == 2 && row(list, "Studio") != null);
        assertNull(db.getBienDao().findById(groupId));
        // The group's property is kept, with its groupId reset to 0.
        assertEquals(0, db.getLeaseDao().findByName("Studio").getGroupId());
    }

    @Test
    public void groupActivityListsItsPropertiesAndAddsOne() throws Exception {
        db.getBienDao().insert(new Owner("Immeuble A"));
        long groupId = db.getBienDao().getAll().get(0).getId();
        saveProperty("Studio", groupId);
        saveProperty("Garage", 0);
        // The group id is passed as a String extra.
        Intent intent = new Intent(context, GroupActivity.class).putExtra("groupId", String.valueOf(groupId));
        GroupActivity group = BienEditTest.start(GroupActivity.class, intent);
        assertEquals("Immeuble A", group.getTitle().toString());
        RecyclerView list = group.findViewById(R.id.rvBiensLis);
        // Only the group's own properties are listed, so Garage is left out.
        waitFor(() -> list.getChildCount() == 1 && row(list, "Studio") != null);

        AlertDialog dialog = openAddDialog(group, R.id.fabCreateGroup);
        ((EditText) dialog.findViewById(R.id.idBien)).setText("T2");
        ((EditText) dialog.findViewById(R.id.adresseBien)).setText("3 rue du Port");
        // No type is chosen here, and the property is still created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2 && row(list, "T2") != null);
        // A property added from the group screen joins that group.
        assertEquals(groupId, db.getLeaseDao().findByName("T2").getGroupId());
        // Consumes the BienActivity start, so only the two starts below are left in the queue.
        assertEquals("T2", shadowOf(group).getNextStartedActivity().getStringExtra("idBien"));
        group.findViewById(R.id.fabCreateDepense).performClick();
        group.findViewById(R.id.bDetailFinance).performClick();
        // The last screen started comes first.
        for (Class<?> screen : new Class<?>[] {BilanBienActivity.class, ExpenseActivity.class}) {
            Intent next = shadowOf(group).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // From the group screen, the property id extra becomes "GROUP:" followed by the group
            // id.
            assertEquals("GROUP:" + groupId, next.getStringExtra("idBien"));
        }
    }

    @Test
    public void bienActivityOpensOnTheTabThatFragmentValueNames() {
        saveProperty("Studio", 0);
        // fragment_value is sent as the String "3".
        Intent intent = new Intent(context, BienActivity.class).putExtra("idBien", "Studio").putExtra("fragment_value", "3");
        BienActivity activity = BienEditTest.start(BienActivity.class, intent);
        assertEquals("Studio", activity.getTitle().toString());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());
        // The pager opens on the index named by fragment_value.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        activity.findViewById(R.id.fabCreateLocation).performClick();
        activity.findViewById(R.id.fabCreateDepense).performClick();
        activity.findViewById(R.id.fabCreateRevenue).performClick();
        // The last screen started comes first.
        for (Class<?> screen : new Class<?>[] {IncomeActivity.class, ExpenseActivity.class, EditLocationActivity.class}) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertEquals("Studio", next.getStringExtra("idBien"));
        }
    }
}
