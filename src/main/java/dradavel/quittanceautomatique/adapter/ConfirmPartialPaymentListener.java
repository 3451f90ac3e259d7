/*
 * Collects the confirmation dialog's date, remaining-due, comment and payment-mode inputs, writes
 * them onto the receipt, and passes the receipt to the repository's validateIncome. A zero
 * remaining balance marks the receipt as paid on the chosen date. Any other balance stores that
 * remainder and leaves the due date at zero, so the adapter still shows the row as unpaid. When
 * the receipt's total reads zero afterwards, a second dialog asks whether to send the quittance,
 * and SendPartialReceiptListener uses this object's item, payments and adapter for that.
 */
package dradavel.quittanceautomatique.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.helpers.FloatHelper;
import dradavel.quittanceautomatique.model.Receipt2;

 class ConfirmPartialPaymentListener implements DialogInterface.OnClickListener {


     /**
      * The validation dialog that holds the input fields; it is looked up by id at click time, not
      * the DialogInterface passed to onClick.
      */
     final AlertDialog dialog;
     /**
      * Billing entries for the period, kept so the quittance sent later can include them; it may
      * be null when the menu passed none.
      */
     final ArrayList payments;
     final Receipt2 item;
     final RentAdapter2 adapter;

     ConfirmPartialPaymentListener(RentAdapter2 adapter, AlertDialog dialog, Receipt2 item, ArrayList payments) {
        this.adapter = adapter;

        this.dialog = dialog;
        this.item = item;
        this.payments=payments;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        EditText loyerField = this.dialog.findViewById(R.id.dateLoyerValue);
        EditText chargesField = this.dialog.findViewById(R.id.chargesValue);
        EditText date = this.dialog.findViewById(R.id.date);
        EditText comment  = this.dialog.findViewById(R.id.etCommentaires);
        Spinner paymentMode = this.dialog.findViewById(R.id.spModePaiement);

        EditText restDue = this.dialog.findViewById(R.id.resteDuValue);

        // The typed date is parsed with the same preferences that DateFormats.formatDate used to
        // prefill it, so the stored format and the parsed format stay the same.
        Calendar chosenDate = DateFormats.parseDate(adapter.preferences,date.getText().toString());

        // The yyyyMMdd pattern turns the chosen day into an eight-digit string that Long.parseLong
        // below stores as the due date.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");

        String selectedDate = null;
        if(chosenDate !=null) {
            selectedDate = sf.format(chosenDate.getTime());
        }


        if (!comment.getText().toString().isEmpty()) {
            item.setCommentaires(comment.getText().toString());
        }
        item.setModePaiement(paymentMode.getSelectedItemPosition());

        // A remaining amount that parses to zero means full payment, so the chosen date becomes
        // the paid date; elsewhere in the adapter a non-zero due date is the paid test.
        if(!restDue.getText().toString().isEmpty() &&  FloatHelper.parseAmount(restDue.getText().toString()) == 0){
            item.setRestantDu(0);
            item.setDueDate(Long.parseLong(selectedDate));
        }
        else {
            // For a non-zero or blank remainder the receipt keeps a due date of 0, so bind and
            // showValidationDialog still treat it as unpaid.
            item.setRestantDu(FloatHelper.parseAmount(restDue.getText().toString()));
            item.setDueDate(Long.parseLong("0"));
        }

        Log.d("QuittanceAdapter", "Value restant du :" + FloatHelper.parseAmount(restDue.getText().toString()));




        // The due date is passed as its decimal string, so a paid receipt sends its eight digits
        // and an unpaid one sends "0".
        adapter.rentRepository.validateIncome(item.getIncomeId(),String.valueOf(item.getDueDate()),item.getRent(),item.getCharges(),item.getCount(),item.getStatus(),item.getTotal());


        // The send prompt appears only when the total is zero after validation; otherwise the
        // click ends once the repository call is made.
        if(item.getTotal() == 0){

            new AlertDialog.Builder(adapter.context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(adapter.context.getString(R.string.envoyer_la_quittance))
                    .setMessage(adapter.context.getString(R.string.souhaitez_vous_envoyer_la_quittance_du) + " " + item.formatPeriodStart(adapter.context) + " " + adapter.context.getString(R.string.au) + " " + item.getReference())
                    .setPositiveButton(adapter.context.getString(R.string.oui), new SendPartialReceiptListener(this))
                    .setNegativeButton(adapter.context.getString(R.string.non), null).show();

        }

    }
}
