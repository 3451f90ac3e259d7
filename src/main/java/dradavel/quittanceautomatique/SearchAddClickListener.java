/*
 * Turns the term typed in the search dialog into a Google News RSS search address for the device
 * locale. It rejects empty input or an address already stored. Otherwise it asks the RSS parser to
 * fetch the address, passing the address and a title to SearchFeedCallback.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import com.prof.rssparser.Parser;

class SearchAddClickListener implements View.OnClickListener {
    final SearchDialogShowListener dialogShowListener;
    SearchAddClickListener(SearchDialogShowListener dialogShowListener) {
        this.dialogShowListener = dialogShowListener;
    }

    public void onClick(View view) {
        EditText etTitle = dialogShowListener.dialog.findViewById(R.id.etSearch);
        // Untrimmed, so spaces alone count as a term.
        if(!etTitle.getText().toString().isEmpty()) {
            final Configuration configuration = dialogShowListener.clickListener.fragment.getResources().getConfiguration();
            final Locale locale = configuration.locale;
            String country = locale.getCountry();
            String language = locale.getLanguage();
            Log.d("locales", "Country: "+country+" / language: "+language);
            // Only the term is URI-encoded; prix maison on a French device in France gives
            // q=prix%20maison&hl=fr&gl=FR&ceid=FR:fr.
            String feedUrl = "https://news.google.com/rss/search?q="+android.net.Uri.encode(etTitle.getText().toString())+"&hl="+language+"&gl="+country+"&ceid="+country+":"+language;
            String feedTitle = "Google News - "+etTitle.getText().toString();
            // The duplicate check compares the full address, so the same term under another locale
            // counts as a new feed.
            if(dialogShowListener.clickListener.fragment.feedViewModel.countFeedsWithUrl(feedUrl) == 0) {
                Parser cRP = new Parser();
                // Bound to the main thread here, so the callback's success work runs on the UI
                // thread.
                android.os.Handler handler = new android.os.Handler();
                cRP.onFinish(new SearchFeedCallback(this, handler, feedUrl, feedTitle, etTitle));
                cRP.execute(feedUrl);
            } else {
                // OK closes only this notice; the search dialog stays open for another term.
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
