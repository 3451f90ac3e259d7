/*
 * Yes-button handler of the send prompt that follows a regularisation confirmation. It generates
 * the quittance for the confirming listener's receipt and passes it to the adapter's sendReceipt
 * as type 0.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.DialogInterface;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.ReceiptFileNamer;

 class SendReceiptListener implements DialogInterface.OnClickListener {

     final ConfirmPaymentListener confirmListener;

    SendReceiptListener(ConfirmPaymentListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Payments are passed as null here, so no billing entries are supplied for this quittance.
        PdfHelper.generateQuittance(confirmListener.item,confirmListener.adapter.context,null, ReceiptFileNamer.formatReceiptFileName(confirmListener.adapter.context, confirmListener.item.getPaymentCalendar()));

        confirmListener.adapter.sendReceipt(confirmListener.adapter.context, confirmListener.item,0);
    }
}
