/*
 * Runs the subscription screen against the billing service that StoreBillingService installs,
 * which reports no paid purchase. A premium row already in the database is not honoured: once the
 * store has answered, the screen shows the trial offer at the store's price and ads stay on. The
 * test then builds the billing library's ProxyBillingActivity from the started intent and closes
 * the purchase page. It checks that a cancellation toast appears and the user stays free. The
 * waits poll the main looper because the billing answers and database writes arrive from other
 * threads.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.EquipementDao;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Tenant;
import dradavel.quittanceautomatique.shadows.StoreBillingService;

/** The subscription screen against the store's billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        TestLeases.close();
    }

    @Test
    public void anUnpaidStoreLeavesTheUserFreeAndOffersThePremiumPrice() {
        // Installed before MainActivity is built, so the screen's billing connection reaches it
        // from the start.
        StoreBillingService.install();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("proprietaireName", "Jean Dupont").commit();
        // A stale premium row, written by test code, that the store does not back.
        EquipementDao subscriptions = DatabaseApp.getInstance(app).getEquipementDao();
        subscriptions.insert(new Tenant(SubscriptionManager.premiumProductId));

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment", "abonnement")).setup().get();
        TextView status = main.findViewById(R.id.tvAbonnement);
        TextView subscribe = main.findViewById(R.id.tvSubTitleButton);
        // The expected button text is the offer string, the " 2,99 €" price and the per-month
        // suffix, joined.
        String offer = app.getString(R.string.souscrire_un_abonnement_premium) + " 2,99 €" + app.getString(R.string.___month);
        // These three values are set only after the store replies, so the main looper is polled
        // until they all hold.
        TestLeases.waitFor(() -> status.length() > 0 && subscribe.getText().toString().equals(offer)
                && SubscriptionManager.shouldShowAds(app));
        assertEquals(app.getString(R.string.Souscrivez_un_abonnement_dès_maintenant_et_profitez_de_3_jours_offert__), status.getText().toString());

        main.findViewById(R.id.silverSubscription).performClick();
        // The purchase flow is started through the application, so the intent is read from the
        // application's shadow, not the activity's.
        TestLeases.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent flow = shadowOf(app).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
        Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, flow).setup().get();
        // Closing the page from the proxy activity reports a cancelled purchase back to the
        // screen.
        StoreBillingService.closePurchasePage(proxy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Commande_annulée__l_abonnement_n_est_pas_souscrit), ShadowToast.getTextOfLatestToast());
        assertTrue(SubscriptionManager.shouldShowAds(app));
    }
}
