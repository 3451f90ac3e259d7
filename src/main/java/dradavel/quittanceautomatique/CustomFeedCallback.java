package dradavel.quittanceautomatique;

import android.widget.EditText;
import android.widget.Toast;

import c.f.a.b_2;
import c.f.a.d_2;

/**
 * Callback for the custom-URL check. On success it posts CustomFeedRunnable to the handler created
 * in onClick. On any error it only shows a toast and keeps the dialog open.
 */
class CustomFeedCallback implements d_2 {
    final CustomAddClickListener addClickListener;
    final android.os.Handler handler;
    final EditText urlEdit;
    final EditText titleEdit;
    CustomFeedCallback(CustomAddClickListener addClickListener, android.os.Handler handler, EditText urlEdit, EditText titleEdit) {
        this.addClickListener = addClickListener;
        this.handler = handler;
        this.urlEdit = urlEdit;
        this.titleEdit = titleEdit;
    }
    public void a(b_2 channel) {
        handler.post(new CustomFeedRunnable(this));
    }
    public void onError(Exception e) {
        Toast.makeText(addClickListener.dialogShowListener.clickListener.fragment.n(), R.string.L_adresse_fournie_ne_correspond_pas_a_un_flus_rss, Toast.LENGTH_SHORT).show();
    }
}
