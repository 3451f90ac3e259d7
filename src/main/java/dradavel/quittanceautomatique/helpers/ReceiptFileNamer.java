/*
 * Names a receipt PDF from the quittance_ string resource followed by the billing month as
 * "MM-yyyy" and the ".pdf" extension.
 */
package dradavel.quittanceautomatique.helpers;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import dradavel.quittanceautomatique.R;

public class ReceiptFileNamer {
    public static String formatReceiptFileName(Context context, Calendar billingDate) {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-yyyy");

        String fromDate = null;
        if (billingDate != null) {
            fromDate = monthFormat.format(billingDate.getTime());
        }

        return context.getString(R.string.quittance_) + fromDate + ".pdf";
    }
}
