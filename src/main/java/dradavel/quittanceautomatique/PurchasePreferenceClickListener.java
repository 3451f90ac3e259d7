/*
 * Starts a Play Core in-app update flow when a settings preference is tapped, whatever the billing
 * names on its fields suggest. The stored AppUpdateManager and AppUpdateInfo are passed to
 * startUpdateFlowForResult along with the settings fragment's activity.
 */
package dradavel.quittanceautomatique;

import android.content.IntentSender;
import android.preference.Preference;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

class PurchasePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment settingsFragment;
    final AppUpdateManager billingClient;
    final AppUpdateInfo billingFlowParams;
    PurchasePreferenceClickListener(SettingsActivity.SettingsFragment settingsFragment, AppUpdateManager billingClient, AppUpdateInfo billingFlowParams) {
        this.settingsFragment = settingsFragment;
        this.billingClient = billingClient;
        this.billingFlowParams = billingFlowParams;
    }
    public boolean onPreferenceClick(Preference preference) {
        try {
            // The result reaches the activity with request code 10; 1 is the update type argument.
            billingClient.startUpdateFlowForResult(billingFlowParams, 1, settingsFragment.getActivity(), 10);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
        // Returning true marks the click as handled, even when sending the intent failed.
        return true;
    }
}
