/*
 * Handles the positive button of the delete dialog built by IncomeSwipeCallback. It removes the
 * swiped receipt's lease through the fragment's view model, then confirms with a long Snackbar on
 * the callback's view group.
 */
package dradavel.quittanceautomatique;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;

import dradavel.quittanceautomatique.model.Receipt2;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final Receipt2 receipt;
    final IncomeSwipeCallback swipeCallback;

    DeleteClickListener(IncomeSwipeCallback incomeSwipeCallback, Receipt2 receipt) {
        this.swipeCallback = incomeSwipeCallback;
        this.receipt = receipt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deletion is keyed on the receipt's income id, not on the receipt object itself.
        swipeCallback.fragment.incomesViewModel.deleteLease(this.receipt.getIncomeId());
        Snackbar snackbar = Snackbar
                .make(swipeCallback.viewGroup, swipeCallback.fragment.getString(R.string.Message_supprimé), Snackbar.LENGTH_LONG);
        // With a null listener the Material Snackbar hides its action button, so only the message
        // shows.
        snackbar.setAction("Action", null);
        snackbar.show();
    }
}
