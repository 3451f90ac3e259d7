/*
 * Confirm handler for deleting a validated payment; it reaches the adapter's repository through
 * the menu listener chain and deletes the lease for the receipt's income id.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.DialogInterface;

class DeletePaymentListener implements DialogInterface.OnClickListener {

    final ValidatedMenuListener menuListener;

    DeletePaymentListener(ValidatedMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {



        menuListener.optionsListener.holder.adapter.rentRepository.deleteLease(menuListener.optionsListener.receipt.getIncomeId());

    }
}
