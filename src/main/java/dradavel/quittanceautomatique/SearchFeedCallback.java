/*
 * Receives the parser's outcome for a search address. On success it posts SearchFeedRunnable on
 * the click-time handler without using the parsed channel. On failure it shows a toast while the
 * dialog stays open.
 */
package dradavel.quittanceautomatique;

import android.widget.EditText;
import android.widget.Toast;

import com.prof.rssparser.Channel;
import com.prof.rssparser.OnTaskCompleted;

class SearchFeedCallback implements OnTaskCompleted {
    final SearchAddClickListener addClickListener;
    final android.os.Handler handler;
    /**
     * Computed at click time, so the stored feed matches the address that was checked and parsed.
     */
    final String feedUrl;
    final String feedTitle;
    final EditText searchEdit;
    SearchFeedCallback(SearchAddClickListener addClickListener, android.os.Handler handler, String feedUrl, String feedTitle, EditText searchEdit) {
        this.addClickListener = addClickListener;
        this.handler = handler;
        this.feedUrl = feedUrl;
        this.feedTitle = feedTitle;
        this.searchEdit = searchEdit;
    }
    public void onTaskCompleted(Channel channel) {
        handler.post(new SearchFeedRunnable(this));
    }
    public void onError(Exception e) {
        Toast.makeText(addClickListener.dialogShowListener.clickListener.fragment.getContext(), R.string.L_adresse_fournie_ne_correspond_pas_a_un_flus_rss, Toast.LENGTH_SHORT).show();
    }
}
