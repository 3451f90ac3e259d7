/*
 * Receives the parser's outcome for a custom address. On success it posts CustomFeedRunnable to
 * the handler made at click time and does not use the parsed channel. On failure it shows a toast
 * and leaves the dialog open for correction.
 */
package dradavel.quittanceautomatique;

import android.widget.EditText;
import android.widget.Toast;

import com.prof.rssparser.Channel;
import com.prof.rssparser.OnTaskCompleted;

class CustomFeedCallback implements OnTaskCompleted {
    final CustomAddClickListener addClickListener;
    final android.os.Handler handler;
    /**
     * Holds the field views rather than their text, so the runnable reads whatever they contain
     * when it runs.
     */
    final EditText urlEdit;
    final EditText titleEdit;
    CustomFeedCallback(CustomAddClickListener addClickListener, android.os.Handler handler, EditText urlEdit, EditText titleEdit) {
        this.addClickListener = addClickListener;
        this.handler = handler;
        this.urlEdit = urlEdit;
        this.titleEdit = titleEdit;
    }
    public void onTaskCompleted(Channel channel) {
        handler.post(new CustomFeedRunnable(this));
    }
    public void onError(Exception e) {
        Toast.makeText(addClickListener.dialogShowListener.clickListener.fragment.getContext(), R.string.L_adresse_fournie_ne_correspond_pas_a_un_flus_rss, Toast.LENGTH_SHORT).show();
    }
}
