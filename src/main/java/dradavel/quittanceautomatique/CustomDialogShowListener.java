/*
 * Runs when the custom-feed dialog appears, the first moment its positive button exists. It
 * replaces that button's click handling with CustomAddClickListener, so a rejected entry does not
 * close the dialog.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class CustomDialogShowListener implements DialogInterface.OnShowListener {
    final AddFeedClickListener clickListener;
    final AlertDialog dialog;
    CustomDialogShowListener(AddFeedClickListener clickListener, AlertDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }
    public void onShow(DialogInterface dialogInterface) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new CustomAddClickListener(this));
    }
}
