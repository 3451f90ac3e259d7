/*
 * Robolectric tests, with native graphics, of the documents of property "Maison": picking a PDF or
 * pictures, editing, photographing, sharing and deleting, and the prompt to subscribe. A document
 * is a DocumentDao row plus a file named filesDir/documents/<startDate>.pdf. Tests check both,
 * counting pages with PDFBox. Writes from the screens land off the main thread, so await() polls
 * the database while idling the main looper. documentsTab() hosts DocumentsFragment in a plain
 * AppCompatActivity, and storedDocument() seeds a two-page document before the UI opens.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.DocumentDao;
import dradavel.quittanceautomatique.model.Lease;
import dradavel.quittanceautomatique.model.Tenant;

/** The property's documents tab: add a PDF or pictures, edit, delete, and the free-user limit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest {
    final android.app.Application app = RuntimeEnvironment.getApplication();

    /** The database and the view-model factory are process-wide; each test starts from new ones. */
    @Before
    @After
    public void closeDatabase() throws Exception {
        // Running both before and after each test means no test sees rows or the factory left by
        // another, even one that failed.
        TestLeases.close();
    }

    DocumentDao documents() {
        // getInstance is called each time, so after a close the next call yields a fresh database.
        return DatabaseApp.getInstance(app).getDocumentDao();
    }

    /** Waits for the view models' background writes. */
    void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds, idling the main looper between checks so
        // posted results are delivered.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    int pages(File pdf) throws Exception {
        // try-with-resources closes the loaded document even when counting fails.
        try (PDDocument document = PDDocument.load(pdf)) {
            return document.getNumberOfPages();
        }
    }

    /** The documents tab of property "Maison", as BienActivity shows it. */
    Activity documentsTab() {
        // No MainActivity is built here, so its static preferences field is set by hand.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        Intent intent = new Intent(app, AppCompatActivity.class).putExtra("idBien", "Maison");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        // commitNow() attaches the fragment synchronously, before the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DocumentsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Stores one two-page document for "Maison", as the PDF screen saves it. */
    Lease storedDocument() throws Exception {
        // startDate 1000 names the file documents/1000.pdf, and "Bail" is the text that
        // getTenantName later returns.
        Lease doc = new Lease("Bail", "Maison", "", 1000L);
        File file = new File(app.getFilesDir(), "documents/1000.pdf");
        // A fresh filesDir may lack the documents folder.
        file.getParentFile().mkdirs();
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(file);
        }
        documents().insert(doc);
        // The row is read back so its database-generated id is known to the caller.
        return documents().getByBien("Maison").get(0);
    }

    @Test
    public void pickedPdfBecomesDocument() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.pdf");
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage());
            pdf.addPage(new PDPage());
            pdf.save(picked);
        }
        DocumentEditActivity activity = Robolectric.buildActivity(DocumentEditActivity.class,
                new Intent(app, DocumentEditActivity.class).putExtra("idBien", "Maison")).setup().get();
        // On start, the editor asks for a file through a chooser. The test answers with the picked
        // PDF's file URI.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TextView pageNumber = activity.findViewById(R.id.tvPageNumber);
        // The viewer shows page 1 of 2, and bNext moves it to 2 of 2.
        assertEquals("1 / 2", pageNumber.getText().toString());
        activity.findViewById(R.id.bNext).performClick();
        assertEquals("2 / 2", pageNumber.getText().toString());

        ((EditText) activity.findViewById(R.id.tvDescription)).setText("Etat des lieux");
        // Calls the menu handler directly with the done item, as a tap on it would.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        await(() -> documents().getByBien("Maison").size() == 1);
        Lease doc = documents().getByBien("Maison").get(0);
        assertEquals("Etat des lieux", doc.getTenantName());
        // The saved file takes its name from the row's startDate and keeps both pages.
        assertEquals(2, pages(new File(app.getFilesDir(), "documents/" + doc.getStartDate() + ".pdf")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagesBecomeOnePagePerImage() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        // A solid blue 300x200 bitmap, so the rendered page can be checked by colour.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DocumentEditImageActivity activity = Robolectric.buildActivity(DocumentEditImageActivity.class,
                new Intent(app, DocumentEditImageActivity.class).putExtra("idBien", "Maison")).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The image picker is started with request code 1000.
        assertEquals(1000, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The same picture is added twice, giving two pages. Rotate, then delete the current one,
        // leaves a single page.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        activity.findViewById(R.id.bRotate).performClick();
        activity.findViewById(R.id.bDelete).performClick();

        ((EditText) activity.findViewById(R.id.tvDescription)).setText("Compteur");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        await(() -> documents().getByBien("Maison").size() == 1);
        Lease doc = documents().getByBien("Maison").get(0);
        assertEquals("Compteur", doc.getTenantName());
        File saved = new File(app.getFilesDir(), "documents/" + doc.getStartDate() + ".pdf");
        assertEquals(1, pages(saved));
        // The picked picture itself is on the page, not a blank one.
        try (PDDocument pdf = PDDocument.load(saved)) {
            BufferedImage page = new PDFRenderer(pdf).renderImage(0);
            // getRGB returns ARGB, so 0xFF0000FF is opaque pure blue at the centre of the page.
            assertEquals(0xFF0000FF, page.getRGB(page.getWidth() / 2, page.getHeight() / 2));
        }
    }

    @Test
    public void documentEditedThenDeleted() throws Exception {
        Lease doc = storedDocument();
        Activity tab = documentsTab();
        RecyclerView list = tab.findViewById(R.id.rvDocLis);
        // The list arrives from the database's own thread.
        await(() -> list.getChildAt(0).findViewById(R.id.tvDescription) != null);
        assertEquals("Bail", ((TextView) list.getChildAt(0).findViewById(R.id.tvDescription)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ivEdit).performClick();
        // The edit icon starts the editor with the row id as a string extra "documentId".
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(doc.getId()), edit.getStringExtra("documentId"));
        // The editor is built from the very intent the list sent.
        DocumentEditActivity editor = Robolectric.buildActivity(DocumentEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.tvDescription)).setText("Bail signé");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        await(() -> "Bail signé".equals(documents().getById(doc.getId()).getTenantName()));
        File file = new File(app.getFilesDir(), "documents/1000.pdf");
        // Renaming leaves the stored file and its two pages as they were.
        assertEquals(2, pages(file));

        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Delete asks for confirmation first. The positive button removes both the row and the
        // file.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> documents().getByBien("Maison").isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void aStoredDocumentIsRenamedOrTakesANewPhoto() throws Exception {
        Lease doc = storedDocument();
        File pdf = new File(app.getFilesDir(), "documents/1000.pdf");
        // The same extras drive both editors. setClass at 571 retargets this intent without
        // changing them.
        Intent edit = new Intent(app, DocumentEditImageActivity.class).putExtra("idBien", "Maison").putExtra("documentId", String.valueOf(doc.getId()));
        Activity renamer = Robolectric.buildActivity(DocumentEditImageActivity.class, edit).setup().get();
        EditText description = renamer.findViewById(R.id.tvDescription);
        assertEquals("Bail", description.getText().toString());
        // No new picture: the name changes and the stored pages stay.
        description.setText("Bail signé");
        renamer.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        await(() -> "Bail signé".equals(documents().getById(doc.getId()).getTenantName()));
        assertEquals(2, pages(pdf));

        // The camera's photo, where the photo screen reads it, replaces the pages.
        File photo = new File(app.getCacheDir(), "documents/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity photographer = Robolectric.buildActivity(DocumentEditPhotoActivity.class, edit.setClass(app, DocumentEditPhotoActivity.class)).setup().get();
        assertEquals("Bail signé", ((EditText) photographer.findViewById(R.id.tvDescription)).getText().toString());
        ShadowActivity.IntentForResult camera = shadowOf(photographer).getNextStartedActivityForResult();
        // The camera returns RESULT_OK with an empty intent, and the photo comes from the file
        // above.
        shadowOf(photographer).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        photographer.onOptionsItemSelected(new RoboMenuItem(R.id.action_menu_done));
        // Checked right after the done action, with no await: the single photo now replaces the
        // two pages.
        assertEquals(1, pages(pdf));
        assertEquals(1, documents().getByBien("Maison").size());
    }

    @Test
    public void documentSharedAsPdf() throws Exception {
        storedDocument();
        RecyclerView list = documentsTab().findViewById(R.id.rvDocLis);
        await(() -> list.getChildAt(0).findViewById(R.id.ivShare) != null);
        list.getChildAt(0).findViewById(R.id.ivShare).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared copy sits in cacheDir/pdf under the stream URI's last path segment, and keeps
        // both pages.
        File shared = new File(app.getCacheDir(), "pdf/" + stream.getLastPathSegment());
        assertEquals(2, pages(shared));
    }

    @Test
    public void freeUserOfferedSubscriptionPastOneDocument() throws Exception {
        storedDocument();
        Activity tab = documentsTab();
        // With one document already stored, a free user is shown the premium message instead of
        // the add menu.
        tab.findViewById(R.id.ivAddDoc).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(offer);
        assertTrue(shadowOf(offer).getMessage().toString().equals(app.getString(R.string.Message_membre_premium_gestion_documents)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting opens MainActivity with fragment "abonnement".
        Intent subscription = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), subscription.getComponent().getClassName());
        assertEquals("abonnement", subscription.getStringExtra("fragment"));
    }

    @Test
    public void subscriberAddsSecondDocumentAndEachPickerAsksWithItsOwnCode() throws Exception {
        storedDocument();
        // Saving "premium" makes this user a subscriber, so adding a second document shows the
        // popup menu instead.
        DatabaseApp.getInstance(app).getEquipementDao().insert(new Tenant("premium"));
        Activity tab = documentsTab();
        tab.findViewById(R.id.ivAddDoc).performClick();
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pickDocument));
        // Without storage permission, each picker asks for it with its own request code: 101 for a
        // document, 102 for an image.
        assertEquals(101, shadowOf(tab).getLastRequestedPermission().requestCode);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pickImage));
        assertEquals(102, shadowOf(tab).getLastRequestedPermission().requestCode);

        // Once the permission is granted, the image choice goes straight to
        // DocumentEditImageActivity for "Maison".
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.pickImage));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentEditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Maison", next.getStringExtra("idBien"));
    }
}
