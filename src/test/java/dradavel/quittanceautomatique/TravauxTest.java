/*
 * Exercises TravauxActivity, which lists works on tab 0 and craftsmen on tab 1 and creates or
 * edits them through dialogs. Each test starts with two properties and one craftsman in the
 * database. Dialogs are filled and confirmed through their own views. Results are checked in two
 * ways: raw SQL counts on the Travaux, Expense and Artisan tables, and reading the laid-out rows
 * of a freshly opened activity. Deletes finish on background executors, so those tests poll with
 * waitFor. A ContentProvider registered under the contacts authority serves one contact for the
 * import flow.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.LineItem;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.model.Receipt;

@RunWith(RobolectricTestRunner.class)
public class TravauxTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseApp db;
    /**
     * Row id of the seeded craftsman. It is stored as artisanId in works and used to read the
     * craftsman back.
     */
    private long martin;

    @Before
    public void twoPropertiesAndACraftsman() {
        db = DatabaseApp.getInstance(context);
        // reference (the Bien id) "Studio", shown name "Studio du port": a work keeps the reference
        Property studio = new Property("Studio", "1 rue du Port", 0L, 0L);
        studio.setName("Studio du port");
        db.getLeaseDao().save(studio);
        db.getLeaseDao().save(new Property("Garage", "2 rue du Port", 0L, 0L));
        // The phone number is stored with surrounding spaces; the dial test expects them gone from
        // the tel: URI.
        martin = db.getRecordDao().insert(new Receipt("Martin", "3 rue", " 0601020304 ", "martin@example.org"));
    }

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Deletes run on the view models' executors: idle the main looper until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 10 ms pauses, about two seconds, before the assertion
        // fails. The final idle delivers the UI updates that follow the last change.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        idle();
    }

    private TravauxActivity open() {
        TravauxActivity activity = Robolectric.buildActivity(TravauxActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The list of the works tab (0) or of the craftsmen tab (1). */
    private static RecyclerView list(TravauxActivity activity, int tab) {
        // The activity's fragments are taken in the order they were added, so index 0 is the works
        // page and index 1 the craftsmen page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
        RecyclerView rv = page.getView().findViewById(R.id.rvArtisansLis);
        // A RecyclerView creates its child rows only during measure and layout. Forcing a 1000 ×
        // 2000 pixel size makes the rows exist, so getChildAt can reach them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // row is an index among the laid-out children, so it only reaches rows that fit in the
        // forced 2000-pixel height.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int count(String sql) {
        // Only the number of matching rows matters. The cursor is closed by try-with-resources.
        try (Cursor c = db.query(sql, null)) {
            return c.getCount();
        }
    }

    private String[] done() {
        // Status labels in list order. Index 2 is the status that makes the app offer to add the
        // work's amount as an expense.
        return context.getResources().getStringArray(R.array.travauxStatus);
    }

    private long addWork(String status) {
        // A 1200 work on the "Studio" reference, done by the seeded craftsman, with the given
        // status.
        return db.getTravauxDao().insert(new LineItem("Toiture", "tuiles", status, 1200f, martin, "Studio"));
    }

    @Test
    public void createdWorkWithItsExpenseIsListedAfterReopening() throws Exception {
        TravauxActivity activity = open();
        // The main button opens the action buttons; the create-work button then shows the dialog.
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fabCreateTravaux).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etDescription)).setText("Toiture");
        ((EditText) dialog.findViewById(R.id.etMontant)).setText("1200");
        ((Spinner) dialog.findViewById(R.id.spStatus)).setSelection(2);
        // The first confirm saves the work. Because status index 2 was chosen, a second dialog
        // offers the expense, and it is accepted on the next line.
        clickPositive(dialog);
        clickPositive(ShadowAlertDialog.getLatestAlertDialog()); // "add the expense?" -> oui

        // The work stores the property reference "Studio", not its shown name, together with the
        // craftsman's id.
        assertEquals(1, count("SELECT * FROM Travaux WHERE name = 'Toiture' AND bienId = 'Studio' AND artisanId = " + martin));
        assertEquals(1, count("SELECT * FROM Expense WHERE bienId = 'Studio' AND description = 'Toiture' AND value = 1200"));
        activity.finish();

        // A new activity reads from the database, so the work is listed as saved, with the
        // craftsman's name at the end of its artisan text.
        RecyclerView works = list(open(), 0);
        assertEquals("Toiture", text(works, 0, R.id.tvName));
        assertTrue(text(works, 0, R.id.tvArtisan).endsWith("Martin"));
    }

    @Test
    public void aWorkWithNoPropertyToPickAsksForTheMissingField() throws Exception {
        // Removing every property through raw SQL leaves the dialog with no property to pick.
        db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM Bien");
        TravauxActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fabCreateTravaux).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etDescription)).setText("Toiture");
        clickPositive(dialog);

        // Confirming opens a different dialog about the missing field, and no work is inserted.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(0, count("SELECT * FROM Travaux"));
    }

    @Test
    public void editedWorkBecomingDoneOffersItsExpense() throws Exception {
        long id = addWork(done()[0]);
        RecyclerView works = list(open(), 0);
        // The edit icon opens the same dialog, filled with the stored work.
        works.getChildAt(0).findViewById(R.id.ivModify).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Toiture", ((EditText) dialog.findViewById(R.id.etDescription)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.spStatus)).setSelection(2);
        clickPositive(dialog);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Moving the status to index 2 brings up the expense offer as a new dialog that is
        // showing.
        assertTrue(offer != dialog && offer.isShowing());
        clickPositive(offer);

        // The edit updates the existing id rather than adding a row, which is why the table still
        // holds one work.
        assertEquals(1, count("SELECT * FROM Travaux WHERE travauxId = " + id + " AND status = '" + done()[2] + "' AND bienId = 'Studio'"));
        assertEquals(1, count("SELECT * FROM Travaux"));
        assertEquals(1, count("SELECT * FROM Expense WHERE bienId = 'Studio' AND value = 1200"));
    }

    @Test
    public void deletedWorkIsGone() throws Exception {
        addWork(done()[0]);
        RecyclerView works = list(open(), 0);
        // No confirmation is pressed; the delete runs on its own off the main thread, and the test
        // waits for the table to empty.
        works.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> count("SELECT * FROM Travaux") == 0);
    }

    @Test
    public void createdCraftsmanIsListedAfterReopening() throws Exception {
        TravauxActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fabCreateArtisan).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etNom)).setText("Durand");
        ((EditText) dialog.findViewById(R.id.etTel)).setText("0611");
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("durand@example.org");
        clickPositive(dialog);
        activity.finish();

        RecyclerView craftsmen = list(open(), 1);
        // Two rows: the seeded craftsman first, then the new one at index 1.
        assertEquals(2, craftsmen.getChildCount());
        assertEquals("Durand", text(craftsmen, 1, R.id.tvName));
        assertEquals("durand@example.org", text(craftsmen, 1, R.id.tvEmail));
    }

    private void craftsmanMenu(RecyclerView craftsmen, int item) {
        craftsmen.getChildAt(0).findViewById(R.id.textViewOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the menu item found by its id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    @Test
    public void editedCraftsmanIsSavedUnderTheSameId() throws Exception {
        craftsmanMenu(list(open(), 1), R.id.modifier);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.etNom);
        assertEquals("Martin", name.getText().toString());
        name.setText("Martin et fils");
        clickPositive(dialog);
        // The new name is saved under the same id, and the table still holds one craftsman.
        assertEquals("Martin et fils", db.getRecordDao().getById(martin).getLabel());
        assertEquals(1, count("SELECT * FROM Artisan"));
    }

    @Test
    public void deletedCraftsmanIsGone() throws Exception {
        craftsmanMenu(list(open(), 1), R.id.delete);
        waitFor(() -> count("SELECT * FROM Artisan") == 0);
    }

    @Test
    public void craftsmanIsCalledAndMailed() {
        TravauxActivity activity = open();
        RecyclerView craftsmen = list(activity, 1);
        // The call icon starts a dial intent built from the stored number without its spaces.
        craftsmen.getChildAt(0).findViewById(R.id.ivCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0601020304", call.getDataString());

        craftsmen.getChildAt(0).findViewById(R.id.ivMail).performClick();
        // The mail icon starts a chooser. The send intent it wraps is read from EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("martin@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** The contacts app's provider, with one contact that has an e-mail and a phone. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers by URI path only and ignores the projection, selection and sort. The email and
         * phone data paths each return one row; any other path returns the contact row with id 7,
         * its has-phone flag and its display name.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            MatrixCursor c;
            if (path.startsWith("/data/emails")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA});
                c.addRow(new Object[]{"bernard@example.org"});
            } else if (path.startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[]{"0699"});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "1", "Bernard"});
            }
            return c;
        }
        /**
         * Writes and types are not needed by the import flow, so these return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactPickedAfterThePermissionIsGrantedFillsTheCraftsmanDialog() {
        // Registers the provider under ContactsContract.AUTHORITY, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TravauxActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.fabCreateArtisan).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.bImport).performClick();
        // The import button asks for READ_CONTACTS. The grant is then delivered by calling
        // onRequestPermissionsResult directly.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);

        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the activity starts an ACTION_PICK for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in the contact id 7 that the provider serves.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The dialog's name, email and phone fields are filled from the provider's rows.
        assertEquals("Bernard", ((EditText) dialog.findViewById(R.id.etNom)).getText().toString());
        assertEquals("bernard@example.org", ((EditText) dialog.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("0699", ((EditText) dialog.findViewById(R.id.etTel)).getText().toString());
    }
}
