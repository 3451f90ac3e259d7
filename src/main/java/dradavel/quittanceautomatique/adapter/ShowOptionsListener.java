/*
 * Opens the options popup for an unpaid receipt, anchored on the row's options button. The
 * receipt's note decides whether the regularisation menu or the quittance menu is used. The
 * holder, receipt and payments stored here are read by the menu listener it installs.
 */
package dradavel.quittanceautomatique.adapter;

import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.model.Receipt2;

class ShowOptionsListener implements View.OnClickListener {

    final RentAdapter2.RentViewHolder holder;
    final Receipt2 receipt;
    /**
     * The period's billing entries collected in bind, forwarded to the due notice and the
     * validation dialog.
     */
    final ArrayList payments;

    ShowOptionsListener(RentAdapter2.RentViewHolder holder, Receipt2 receipt, ArrayList payments){

        this.holder = holder;
        this.receipt = receipt;
        this.payments = payments;
    }

    @Override
    public void onClick(View view) {

        PopupMenu popup = new PopupMenu(holder.adapter.context, holder.optionsButton);



        // The match is case-sensitive: only a note containing "Regularisation" gets the
        // regularisation menu, and any other note gets the quittance menu.
        if (receipt.getNote().contains("Regularisation")) {

            popup.inflate(R.menu.options_menu_regularisation);

            popup.setOnMenuItemClickListener(new RegularisationMenuListener(this));
            popup.show();

        } else {

            //Inflating the Popup using xml file
            popup.inflate(R.menu.options_menu_quittance);

            popup.setOnMenuItemClickListener(new QuittanceMenuListener(this));

            popup.show();


        }
    }


}
