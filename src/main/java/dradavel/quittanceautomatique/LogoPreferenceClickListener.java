/*
 * Opens the logo dialog when the logo preference is clicked; for free accounts it shows an alert
 * offering the subscription instead. It holds the fragment, the logo path and the preference, and
 * the show, save, remove and subscribe listeners all reach those fields through it. Each allowed
 * click builds a fresh dialog into the fragment's logoDialog field, where onActivityResult later
 * puts the picked image.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.Window;

import dradavel.quittanceautomatique.helpers.SubscriptionManager;

class LogoPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingsActivity.SettingsFragment fragment;
    final String logoPath;
    final Preference logoPreference;

    LogoPreferenceClickListener(SettingsActivity.SettingsFragment fragment, String logoPath, Preference logo) {
        this.fragment = fragment;
        this.logoPath = logoPath;
        this.logoPreference = logo;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A free account (ads shown) never reaches the logo dialog; its yes button goes to
        // SubscribeClickListener.
        if (SubscriptionManager.shouldShowAds(fragment.getActivity())==true) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(fragment.getActivity().getString(R.string.Réservé_aux_abonnés))
                    .setMessage(fragment.getString(R.string.La_personnalisaion_est_reservée_aux_abonnés))
                    .setNegativeButton(fragment.getActivity().getString(R.string.non), null)
                    .setPositiveButton(fragment.getActivity().getString(R.string.oui), new SubscribeClickListener(this))
                    .show();
        } else {


            // The new dialog replaces fragment.logoDialog before it is shown, so the fragment's
            // result handler and SaveLogoClickListener both work on this instance.
            fragment.logoDialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialog).create();
            fragment.logoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Get the layout inflater
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            fragment.logoDialog.setView(inflater.inflate(R.layout.dialog_logo_layout, null));

            // The preview and the select button are wired on show, because the views of the
            // inflated layout can only be found once the dialog is shown.
            fragment.logoDialog.setOnShowListener(new LogoDialogShowListener(this));

            fragment.logoDialog.setButton(fragment.logoDialog.BUTTON_POSITIVE, fragment.getString(R.string.Sauvegarder), new SaveLogoClickListener(this));

            fragment.logoDialog.setButton(fragment.logoDialog.BUTTON_NEGATIVE, fragment.getString(R.string.annuler), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            fragment.logoDialog.setButton(fragment.logoDialog.BUTTON_NEUTRAL, fragment.getString(R.string.Pas_de_logo), new RemoveLogoClickListener(this));
            fragment.logoDialog.show();

        }
        // Returning true marks the click as handled in both branches.
        return true;
    }
}
