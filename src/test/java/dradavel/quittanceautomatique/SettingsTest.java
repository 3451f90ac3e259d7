/*
 * Exercises SettingsActivity's preference screen: summaries, list choices, the format and
 * signature dialogs, the logo pick and removal, the update status, and the offer shown to free
 * users. Native graphics mode gives drawn bitmaps real pixels, so previews, signatures and logos
 * can be decoded and measured. The helpers open the activity, tap a row by finding its preference
 * in the root adapter, and press dialog buttons. Each helper idles the main looper, so the work a
 * tap triggers runs before the test checks it. A premium row in the database makes the user a
 * subscriber. Without that row, gated preferences show an offer dialog that leads to
 * MainActivity's subscription screen.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.kyanogen.signatureview.SignatureView;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Tenant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Set by open(). Later steps read the intents this activity started.
     */
    private SettingsActivity activity;

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceFragment open() {
        return open(new Intent(context, SettingsActivity.class));
    }

    private PreferenceFragment open(Intent intent) {
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        // The settings list is a framework PreferenceFragment placed in android.R.id.content, so
        // it is found through the platform fragment manager, not the support one.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A tap on the preference's row of the settings list. */
    private static void click(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // onItemClick needs a row position, so the adapter's items are compared by identity with
        // the preference. A key that is not on the root screen clicks nothing.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) screen.onItemClick(null, null, i, i);
        }
        idle();
    }

    /** A tap on a list preference's row, then on the given choice of its dialog. */
    private static void choose(PreferenceFragment fragment, String key, int choice) {
        click(fragment, key);
        // The latest alert dialog is the list that the row tap opened. choice is the zero-based
        // index of the entry to pick.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, choice, choice);
        idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private void subscriber() {
        // A row for the "premium" product in this table is what makes the gated preferences open
        // for this test.
        DatabaseApp.getInstance(context).getEquipementDao().insert(new Tenant("premium"));
    }

    private void assertOfferLeadsToSubscription() {
        // The offer dialog is recognised by its title. Its positive button must start MainActivity
        // on the "abonnement" screen.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.Réservé_aux_abonnés), shadowOf(offer).getTitle().toString());
        press(offer, AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abonnement", next.getStringExtra("fragment"));
    }

    @Test
    public void summariesShownAndANewCurrencyAndDateFormatTakeEffect() {
        prefs.edit().putString("proprietaireName", "Jean Dupont").putString("currency", "€")
                .putString("date_format", "dd-mm-yyyy").commit();
        // Settings are reached through the main menu to check that wiring. The intent the menu
        // started is then used to build the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        PreferenceFragment fragment = open(settings);
        assertEquals("Jean Dupont", fragment.findPreference("proprietaireName").getSummary());
        assertEquals("Euro (€)", fragment.findPreference("currency").getSummary());
        assertEquals(context.getString(R.string.Connectez_vous), fragment.findPreference("connectAccount").getSummary());

        // Currency entry 4 turns the summary into the pound label. Date format entry 1 gives
        // month-first order, so day 31, month 12, year 2024 becomes "12-31-2024".
        choose(fragment, "currency", 4);
        choose(fragment, "date_format", 1);

        assertEquals("Livre sterling (£)", fragment.findPreference("currency").getSummary());
        // MainActivity.sharedPreferences is a static field. It is pointed at this test's
        // preferences before an amount is formatted.
        MainActivity.sharedPreferences = prefs;
        assertTrue(FloatHelper.formatCurrencyAmount(12.5f, context).contains("£"));
        assertEquals("12-31-2024", DateFormats.buildDateString(prefs, "31", "12", "2024"));
    }

    @Test
    public void receiptFormatDialogPreviewsAndStoresTheChosenFormatAndFullText() {
        click(open(), "receipt_format");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spFormat)).setSelection(0);
        idle();
        Bitmap preview = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivQuittance)).getDrawable()).getBitmap();
        // The preview of spinner entry 0 is checked by its bitmap width.
        assertEquals(2480, preview.getWidth());

        // the full format's text is set in its bottom sheet
        ((Spinner) dialog.findViewById(R.id.spFormat)).setSelection(3);
        idle();
        // The configure icon opens a bottom sheet for the full format's text. Its validate button
        // writes the text to preferences at once, before the main dialog is confirmed.
        dialog.findViewById(R.id.ivConfig).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etMessage)).setText("Payable le 5 du mois");
        sheet.findViewById(R.id.tvValider).performClick();
        idle();
        assertEquals("Payable le 5 du mois", prefs.getString("quittance_configuration_full_teste", ""));

        // Confirming the dialog stores the id of the selected format.
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("full", prefs.getString("receipt_format", ""));
    }

    @Test
    public void ownerSignatureIsDrawnSavedThenCleared() {
        PreferenceFragment fragment = open();
        click(fragment, "signature");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SignatureView pad = dialog.findViewById(R.id.signature_view);
        // A down event at (10,10) and a move to (200,120) draw one stroke on the pad.
        long t = SystemClock.uptimeMillis();
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 120, 0));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The signature is read back from the file that FileHelper.signatureFile gives for 200L.
        File file = FileHelper.signatureFile(context, 200L);
        assertTrue(inked(BitmapFactory.decodeFile(file.getPath())));

        click(fragment, "signature");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the pad and saving writes a blank image over the same file. The file is still
        // there, since it is decoded, but no pixel is inked.
        dialog.findViewById(R.id.tvReinit).performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(inked(BitmapFactory.decodeFile(file.getPath())));
    }

    /**
     * Samples every second pixel in both directions, and any pixel with non-zero alpha counts as
     * ink. A fully transparent bitmap returns false.
     */
    private static boolean inked(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x += 2)
            for (int y = 0; y < bitmap.getHeight(); y += 2)
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) return true;
        return false;
    }

    @Test
    public void subscriberPicksSavesAndRemovesALogo() throws Exception {
        subscriber();
        PreferenceFragment fragment = open();
        Preference logo = fragment.findPreference("logo");
        File saved = new File(context.getFilesDir(), "logo.png");

        // Saving without picking stores nothing (the dialog only shows the app icon)
        click(fragment, "logo");
        // Saving with nothing picked creates no logo file.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(saved.exists());

        click(fragment, "logo");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The pick button starts a chooser. The test never answers it; it hands a result to the
        // fragment directly with request code 1.
        dialog.findViewById(R.id.bSelectFile).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 200 × 100 PNG in the cache folder plays the picked image.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The stored logo is 400 pixels wide from a 200-pixel source, so the image is rescaled
        // when it is saved.
        assertEquals(400, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertEquals(context.getString(R.string.Logo_enregistré), logo.getSummary());

        // Saving again without picking keeps that logo
        byte[] before = Files.readAllBytes(saved.toPath());
        click(fragment, "logo");
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(before, Files.readAllBytes(saved.toPath()));

        click(fragment, "logo");
        // The neutral button removes the stored logo file.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertFalse(saved.exists());
    }

    @Test
    public void freeUserIsOfferedTheSubscriptionInsteadOfALogo() {
        click(open(), "logo");
        // A free user's dialog has no logo view; the offer dialog is shown instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ivLogo));
        assertOfferLeadsToSubscription();
    }

    @Test
    public void updateCheckAnswersNoUpdate() {
        Preference version = open().findPreference("appversion");
        assertEquals(context.getString(R.string.Vous_utilisez_la_dernière_version_de_l_application), version.getSummary());
        // With no update to offer, the version row shows the up-to-date text and has no click
        // listener.
        assertNull(version.getOnPreferenceClickListener());
    }

    @Test
    public void autoBackupStaysOffForAFreeUserWhoIsOfferedTheSubscription() {
        // The option is stored as on before the screen opens. Opening the screen as a free user
        // turns it off, and tapping the switch leaves it off.
        prefs.edit().putBoolean("sauvegrade_auto", true).commit();
        PreferenceFragment fragment = open();
        assertFalse(prefs.getBoolean("sauvegrade_auto", true));
        click(fragment, "sauvegrade_auto");
        assertFalse(((SwitchPreference) fragment.findPreference("sauvegrade_auto")).isChecked());
        assertFalse(prefs.getBoolean("sauvegrade_auto", true));
        assertOfferLeadsToSubscription();
    }
}
