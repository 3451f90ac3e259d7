/*
 * Handles the add-feed button by branching on the label currently selected in the fragment's
 * spinner. A Google News search label, in English or French, opens a dialog asking for a search
 * term. A custom label, in English or French, opens a dialog asking for a title and an address,
 * and any other label opens nothing. Each dialog gets a show listener that rewires its positive
 * button, so adding a feed happens in the search or custom listener chain. That chain reaches back
 * to the fragment through this object's field.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

class AddFeedClickListener implements View.OnClickListener {
    /**
     * Kept so the dialog listeners built below can reach the fragment's view models, analytics and
     * adapter through it.
     */
    final RssOverviewFragment fragment;
    AddFeedClickListener(RssOverviewFragment fragment) {
        this.fragment = fragment;
    }
    public void onClick(View view) {
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Le Monde Immo")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Le Figaro Immo")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("logic-immo.be")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("chez-soi.ci")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Notaires France")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("NY Times Real Estate")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Zillow housing market")) {
            fragment.feedSpinner.getSelectedItem().toString();

        }
        // Labels are compared as exact text, so the spinner entries must match these strings in
        // both languages.
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Recherche Google News") ||
                fragment.feedSpinner.getSelectedItem().toString().equals("Google News search")) {
            final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialog).create();
            // Must be requested before the dialog is shown; dropping the title bar lets the
            // inflated layout fill the dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.alertdialog_add_feed_from_search, null);
            dialog.setView(dialogLayout);
            // Registered before show so it runs once the buttons exist and can replace the
            // positive button's click handling.
            dialog.setOnShowListener(new SearchDialogShowListener(this, dialog));
            // Left empty because the listener set on show takes over this button, which keeps the
            // dialog open when input is rejected.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int which) {  }
            });
            // The negative button keeps the default behaviour and simply dismisses the dialog.
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.getString(R.string.annuler), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            dialog.show();
        }
        if (fragment.feedSpinner.getSelectedItem().toString().equals("Custom") ||
                fragment.feedSpinner.getSelectedItem().toString().equals("Personnalis\u00e9")) {
            final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomAlertDialog).create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.alertdialog_add_feed, null);
            dialog.setView(dialogLayout);
            dialog.setOnShowListener(new CustomDialogShowListener(this, dialog));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, fragment.getString(R.string.ajouter_), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int which) {  }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, fragment.getString(R.string.annuler), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            dialog.show();
        }
    }
}
