/*
 * Handles the confirm button of the regularisation validation dialog. It reads the date, rent,
 * charges, comment and payment mode from the dialog, writes them onto the receipt and hands the
 * result to the repository's validateIncome. Afterwards it always asks whether to send the
 * quittance, and SendReceiptListener reads this object's item and adapter to generate and send it.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Receipt2;

 class ConfirmPaymentListener implements DialogInterface.OnClickListener {

     /**
      * The validation dialog whose fields are read on click; the DialogInterface argument of
      * onClick is not used.
      */
     final AlertDialog dialog;
     final Receipt2 item;
     final RentAdapter2 adapter;

    ConfirmPaymentListener(RentAdapter2 adapter, AlertDialog dialog, Receipt2 item) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.item = item;
    }

     /**
      * Validates rent, saves it and asks whether to send the quittance
      */
    @Override
    public void onClick(DialogInterface dialog, int which) {


        // Getting dateLoyer and charges
        EditText loyerField = this.dialog.findViewById(R.id.dateLoyerValue);
        EditText chargesField = this.dialog.findViewById(R.id.chargesValue);
        EditText date = this.dialog.findViewById(R.id.date);
        EditText comment  = this.dialog.findViewById(R.id.etCommentaires);
        Spinner paymentMode = this.dialog.findViewById(R.id.spModePaiement);

        // The date text was prefilled by DateFormats.formatDate with the same preferences, so
        // parseDate reads it back in the user's chosen format.
        Calendar chosenDate = DateFormats.parseDate(adapter.preferences,date.getText().toString());

        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

        String selectedDate=null;
        if(chosenDate != null) {
            selectedDate = sf.format(chosenDate.getTime());
        }

        // The due date is stored as the eight-digit yyyyMMdd number. Once it is non-zero, bind
        // shows the receipt as paid.
        item.setDueDate(Long.parseLong(selectedDate));
        // In the regularisation dialog these fields are prefilled with "0" and with rent minus
        // charges, and any edits made by the user are kept.
        item.setLoyer(FloatHelper.parseAmount(loyerField.getText().toString()));
        item.setCharges(FloatHelper.parseAmount(chargesField.getText().toString()));
        if (!comment.getText().toString().isEmpty()) {
            item.setCommentaires(comment.getText().toString());
        }
        item.setModePaiement(paymentMode.getSelectedItemPosition());


        // The due date is passed as its decimal string together with the amounts just set on the
        // item.
        adapter.rentRepository.validateIncome(item.getIncomeId(),String.valueOf(item.getDueDate()),item.getRent(),item.getCharges(),item.getCount(),item.getStatus(),item.getTotal());

        // Unlike the partial-payment path, the send prompt is shown after every confirmation,
        // whatever the item's total.
        new AlertDialog.Builder(adapter.context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(adapter.context.getString(R.string.envoyer_la_quittance))
                .setMessage(adapter.context.getString(R.string.souhaitez_vous_envoyer_la_quittance_du) + " " + item.formatPeriodStart(adapter.context) + " " + adapter.context.getString(R.string.a) + " " + item.getReference())
                .setPositiveButton(adapter.context.getString(R.string.oui), new SendReceiptListener(this))
                .setNegativeButton(adapter.context.getString(R.string.non), null).show();


    }
}
