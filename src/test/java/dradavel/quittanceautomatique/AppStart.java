/*
 * Finds the launcher activity through the package manager, then builds each next activity from the
 * intent the previous one started. It stops after ten steps, or earlier when nothing was started.
 * start wraps run in try/finally so BackendServer is stopped even when a screen throws. Each
 * screen that stays open has its visible texts printed depth-first and its decor view drawn into a
 * PNG named after the step number and the class.
 */
package dradavel.quittanceautomatique;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import dradavel.quittanceautomatique.shadows.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (see README): launches the manifest's LAUNCHER activity under
 * Robolectric with the backend stand-in (stubs/backend) running on loopback and the store's billing
 * stand-in (shadows/StoreBillingService, unpaid) installed, follows each screen the app itself
 * starts, saves a PNG of every screen under target/screens/ and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        StoreBillingService.install();
        try {
            run();
        } finally {
            BackendServer.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first launcher match. An empty result throws IndexOutOfBoundsException.
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The limit of 10 keeps screens that start each other from looping forever. screen also
        // counts the steps where a screen hands on, so a hand-on uses up a number.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume before it is idled and
            // inspected.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // A screen that finishes at once is neither drawn nor printed; only its next intent is
            // followed.
            if (activity.isFinishing()) {
                // It closed at once, handing on to the next screen (MainActivity's first run).
                System.out.println("=== " + cls.getSimpleName() + " hands on");
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            // If step 1 hands on to StarterActivity, the files are named "2-StarterActivity",
            // because screen was already incremented.
            String name = screen + "-" + cls.getSimpleName();
            System.out.println("=== Screen " + name);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // Math.max(..., 1) keeps the width and height at least 1. createBitmap rejects a zero
            // size, which an unmeasured view would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A null intent ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so only labels that show something are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
