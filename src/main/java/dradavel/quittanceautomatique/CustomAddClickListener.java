/*
 * Validates the custom-feed dialog when its add button is pressed, then asks the RSS parser to
 * fetch the given address. An empty field shows an inline error, and an address already stored
 * shows an information dialog. Otherwise the parse result goes to CustomFeedCallback, which stores
 * the feed only if parsing succeeds.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prof.rssparser.Parser;

class CustomAddClickListener implements View.OnClickListener {
    final CustomDialogShowListener dialogShowListener;
    CustomAddClickListener(CustomDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }
    public void onClick(View view) {
        EditText etTitle = dialogShowListener.dialog.findViewById(R.id.etTitle);
        EditText etUrl = dialogShowListener.dialog.findViewById(R.id.etURL);
        // Text is not trimmed, so a field holding only spaces passes this check.
        if(!etTitle.getText().toString().isEmpty() && !etUrl.getText().toString().isEmpty()) {
            if(dialogShowListener.clickListener.fragment.feedViewModel.countFeedsWithUrl(etUrl.getText().toString()) == 0) {
                Parser cRP = new Parser();
                // Created on the click's thread, the main thread, so the callback can post its
                // work back to the UI.
                android.os.Handler handler = new android.os.Handler();
                cRP.onFinish(new CustomFeedCallback(this, handler, etUrl, etTitle));
                cRP.execute(etUrl.getText().toString());
            } else {
                // Title and message show the same string; OK only closes this notice, and the add
                // dialog stays open.
                new AlertDialog.Builder(dialogShowListener.clickListener.fragment.getContext()).setIcon(android.R.drawable.ic_dialog_info).setTitle(dialogShowListener.clickListener.fragment.getString(R.string.Le_fil_d_actualité_existe_deja)).setMessage(R.string.Le_fil_d_actualité_existe_deja).setPositiveButton(dialogShowListener.clickListener.fragment.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        } else {
            TextView tvError = (TextView) dialogShowListener.dialog.findViewById(R.id.tvMessageError);
            tvError.setText(dialogShowListener.clickListener.fragment.getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider));
            tvError.setVisibility(View.VISIBLE);
        }
    }
}
