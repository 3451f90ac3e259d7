package dradavel.quittanceautomatique.shadows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import com.google.android.gms.internal.play_billing.zzd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the Play Store's billing service, a host part that no machine here runs. The real
 * billing 4.0.0 client binds it and talks to its binder through the library's own
 * IInAppBillingService interface (zzd in the 4.0.0 jar). It answers unpaid: billing is supported,
 * the catalogue holds the app's one product "premium" (a subscription) with a price, nothing is
 * owned, and the purchase page closes without payment. Only the methods the library calls on
 * those paths answer.
 */
public class StoreBillingService extends Binder implements zzd {
    private static final ComponentName SERVICE = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    private static final String PREMIUM = "{\"productId\":\"premium\",\"type\":\"subs\",\"title\":\"Premium\","
            + "\"price\":\"2,99 €\",\"price_amount_micros\":2990000,\"price_currency_code\":\"EUR\",\"subscriptionPeriod\":\"P1M\"}";
    private final Application app;

    private StoreBillingService(Application app) {
        this.app = app;
        attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** Makes the store's service resolvable for the library's bind intent and binds this stand-in to it. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(SERVICE.getPackageName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(SERVICE, new IntentFilter(bind.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(SERVICE), SERVICE, new StoreBillingService(app));
    }

    /** The store's purchase page, opened by the library's ProxyBillingActivity, closes unpaid: the user cancelled. */
    public static void closePurchasePage(Activity proxyBillingActivity) {
        ShadowActivity proxy = shadowOf(proxyBillingActivity);
        proxy.callOnActivityResult(proxy.getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "Purchase cancelled"));
    }

    private static Bundle ok() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        return answer;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** isBillingSupported: every version and item type. */
    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return 0;
    }

    /** getSkuDetails: the requested products that the catalogue holds. */
    @Override
    public Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        ArrayList<String> details = new ArrayList<>();
        if (type.equals("subs") && skus.getStringArrayList("ITEM_ID_LIST").contains("premium")) details.add(PREMIUM);
        Bundle answer = ok();
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /** getPurchases: nothing owned. */
    @Override
    public Bundle zzj(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        Bundle answer = ok();
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    /** getBuyIntent: the store's purchase page (see {@link #closePurchasePage}). */
    @Override
    public Bundle zzg(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
        Intent page = new Intent("com.android.vending.billing.PURCHASE").setPackage(SERVICE.getPackageName());
        Bundle answer = ok();
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, page, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override public int zza(int a, String b, String c) { throw new UnsupportedOperationException(); }
    @Override public int zzc(int a, String b, String c, Bundle d) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzd(int a, String b, String c, Bundle d) { throw new UnsupportedOperationException(); }
    @Override public Bundle zze(int a, String b, String c, Bundle d) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzf(int a, String b, String c, String d, String e) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzh(int a, String b, String c, String d, Bundle e) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzi(int a, String b, String c, String d) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzk(int a, String b, String c, Bundle d) { throw new UnsupportedOperationException(); }
    @Override public Bundle zzm(int a, String b, String c, String d, Bundle e) { throw new UnsupportedOperationException(); }
}
