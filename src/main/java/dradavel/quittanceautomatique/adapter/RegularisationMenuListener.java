/*
 * Handles the options popup of a regularisation receipt: one entry generates and sends the
 * regularisation document, and another opens the validation dialog.
 */
package dradavel.quittanceautomatique.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import dradavel.quittanceautomatique.R;

class RegularisationMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ShowOptionsListener optionsListener;

    RegularisationMenuListener(ShowOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.avisRegularisation:
                //handle avis regularisation click
                optionsListener.holder.adapter.sendRegularisation(optionsListener.receipt);
                break;
            case R.id.validationPaiement:
                // Null payments make the dialog's billing sum zero, so only rent and charges count
                // toward the amounts.
                optionsListener.holder.adapter.showValidationDialog(optionsListener.receipt, null);
                break;

            default:
                break;
        }
        return false;
    }


}
