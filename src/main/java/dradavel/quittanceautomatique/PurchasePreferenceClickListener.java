package dradavel.quittanceautomatique;

import android.content.IntentSender;
import android.preference.Preference;

import c.d.b.c.a.a.a_2;
import c.d.b.c.a.a.b_2;

/**
 * Preference click handler that starts a billing flow with the client and params given at
 * construction.
 */
class PurchasePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment settingsFragment;
    final b_2 billingClient;
    final a_2 billingFlowParams;
    PurchasePreferenceClickListener(SettingsActivity.SettingsFragment settingsFragment, b_2 billingClient, a_2 billingFlowParams) {
        this.settingsFragment = settingsFragment;
        this.billingClient = billingClient;
        this.billingFlowParams = billingFlowParams;
    }
    /**
     * Always returns true, so the click counts as handled. A SendIntentException is only printed.
     */
    public boolean onPreferenceClick(Preference preference) {
        try {
            billingClient.a(billingFlowParams, 1, settingsFragment.getActivity(), 10);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        return true;
    }
}
