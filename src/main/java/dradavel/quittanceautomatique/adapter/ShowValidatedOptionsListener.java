/*
 * Opens the options popup for a paid receipt, anchored on the row's options button, and hands its
 * clicks to ValidatedMenuListener. The holder, receipt and payments stored here are read by that
 * listener.
 */
package dradavel.quittanceautomatique.adapter;

import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Receipt2;

class ShowValidatedOptionsListener implements View.OnClickListener {

    final RentAdapter2.RentViewHolder holder;
    final Receipt2 receipt;
    final ArrayList payments;

    ShowValidatedOptionsListener(RentAdapter2.RentViewHolder holder, Receipt2 receipt, ArrayList payments) {
        this.holder = holder;
        this.receipt = receipt;
        this.payments = payments;
    }

    @Override
    public void onClick(View view) {

        PopupMenu popup = new PopupMenu(holder.adapter.context, holder.optionsButton);

        //Inflating the Popup using xml file
        popup.inflate(R.menu.options_menu_quittance_validated);
        // The menu listener reads the holder, receipt and payments back through this object.
        popup.setOnMenuItemClickListener(new ValidatedMenuListener(this));

        popup.show();
    }

}
