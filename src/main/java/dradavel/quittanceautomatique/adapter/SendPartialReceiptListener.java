/*
 * Yes-button handler of the send prompt that follows a partial-payment confirmation. It generates
 * the quittance from the confirming listener's receipt and billing entries, then shares or
 * previews it as type 0 through the adapter.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.DialogInterface;
import dradavel.quittanceautomatique.helpers.PdfHelper;
import dradavel.quittanceautomatique.helpers.ReceiptFileNamer;

 class SendPartialReceiptListener implements DialogInterface.OnClickListener {

     final ConfirmPartialPaymentListener partialListener;

    SendPartialReceiptListener(ConfirmPartialPaymentListener partialListener) {
        this.partialListener = partialListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The billing entries kept by ConfirmPartialPaymentListener are passed on, so the PDF can
        // include the period's extra amounts.
        PdfHelper.generateQuittance(partialListener.item,partialListener.adapter.context,partialListener.payments, ReceiptFileNamer.formatReceiptFileName(partialListener.adapter.context, partialListener.item.getPaymentCalendar()));

        partialListener.adapter.sendReceipt(partialListener.adapter.context, partialListener.item,0);
    }
}
