/*
 * Handles the options popup of an unpaid, non-regularisation receipt. Its menu entries can send a
 * due notice, open the validation dialog, or open IncomeActivity to edit the receipt. The receipt,
 * the payments and the adapter all come from the ShowOptionsListener that created this listener.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import dradavel.quittanceautomatique.IncomeActivity;
import dradavel.quittanceautomatique.R;

class QuittanceMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ShowOptionsListener optionsListener;

    QuittanceMenuListener(ShowOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        Intent intent;
        // Unknown ids, and the ids this menu lacks, fall through to default and do nothing.
        switch (item.getItemId()) {
            case R.id.avisEcheance:
                //handle avis echeance click
                optionsListener.holder.adapter.sendDueNotice(optionsListener.receipt, optionsListener.payments);
                break;
            case R.id.validationPaiement:
                //handle validation paiement click
                optionsListener.holder.adapter.showValidationDialog(optionsListener.receipt, optionsListener.payments);
                break;
            case R.id.modifier:
                //handle modifier click
                intent = new Intent(optionsListener.holder.adapter.context, IncomeActivity.class);
                Log.d("Quittance", "Opening validation view for quittance" + optionsListener.receipt.getIncomeId());
                intent.putExtra("idIncome",String.valueOf(optionsListener.receipt.getIncomeId()));
                ((Activity) optionsListener.holder.adapter.context).startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
        // Returning false reports that the menu click was not consumed, even though the chosen
        // action has already started.
        return false;
    }


}
