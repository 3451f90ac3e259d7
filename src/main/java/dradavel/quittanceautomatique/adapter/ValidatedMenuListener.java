/*
 * Handles the options popup of a paid receipt. Its entries can reopen the validation dialog, open
 * IncomeActivity to edit the receipt, or ask for confirmation before deleting it. The receipt and
 * the adapter come from the ShowValidatedOptionsListener that created this listener.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import dradavel.quittanceautomatique.IncomeActivity;
import dradavel.quittanceautomatique.R;

class ValidatedMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ShowValidatedOptionsListener optionsListener;

    ValidatedMenuListener(ShowValidatedOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {
            // For a paid receipt the validation dialog only offers to send the quittance again,
            // using the stored payments.
            case R.id.validationPaiement:
                //handle validation paiement click
                optionsListener.holder.adapter.showValidationDialog(optionsListener.receipt, optionsListener.payments);
                break;
            // The income id is sent as a string extra under "idIncome", and the result comes back
            // to the adapter's context, which is cast to Activity, with request code 1.
            case R.id.ModifierPaiement:
                //handle modifier click
                intent = new Intent(optionsListener.holder.adapter.context, IncomeActivity.class);
                Log.d("Quittance", "Opening validation view for quittance" + optionsListener.receipt.getIncomeId());
                intent.putExtra("idIncome",String.valueOf(optionsListener.receipt.getIncomeId()));
                ((Activity) optionsListener.holder.adapter.context).startActivityForResult(intent, 1);
                break;
            // Nothing is deleted until the user answers yes. DeletePaymentListener then removes
            // the lease through the adapter's repository.
            case R.id.DeletePaiement:
                //handle delete paiement click
                new AlertDialog.Builder(optionsListener.holder.adapter.context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(optionsListener.holder.adapter.context.getString(R.string.Supprimer))
                        .setMessage(optionsListener.holder.adapter.context.getString(R.string.Etes_vous_sur_de_vouloir_supprimer_ce_revenu__))
                        .setNegativeButton(optionsListener.holder.adapter.context.getString(R.string.non), null)
                        .setPositiveButton(optionsListener.holder.adapter.context.getString(R.string.oui), new DeletePaymentListener(this)).show();
                break;

            default:
                break;
        }
        // Returning false reports that the menu click was not consumed, whichever action was
        // started.
        return false;
    }


}
