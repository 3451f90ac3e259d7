/*
 * Runs once the search dialog is shown and its positive button exists. It hands that button to
 * SearchAddClickListener, so pressing it closes the dialog only after a successful add.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class SearchDialogShowListener implements DialogInterface.OnShowListener {
    final AddFeedClickListener clickListener;
    final AlertDialog dialog;
    SearchDialogShowListener(AddFeedClickListener clickListener, AlertDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }
    public void onShow(DialogInterface dialogInterface) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new SearchAddClickListener(this));
    }
}
