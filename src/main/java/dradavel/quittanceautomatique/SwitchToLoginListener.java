/*
 * Switches the account screen to sign-in mode when its tab is tapped. It greys the create tab,
 * highlights the connect tab with a top border, relabels the action button as sign-in and shows
 * the reset link. It then installs a new LoginClickListener on the button. The listener holds
 * every widget and the preferences as package-private fields so that LoginClickListener can use
 * them.
 */
package dradavel.quittanceautomatique;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

class SwitchToLoginListener implements View.OnClickListener {
    final AccountCreationActivity activity;
    final TextView createTab;
    final TextView connectTab;
    final Button actionButton;
    final TextView resetView;
    final TextView messageView;
    final EditText passwordField;
    final SharedPreferences prefs;
    final EditText loginField;
    final ProgressBar progressBar;


    /**
     * The parameter order differs from SwitchToCreateListener, which takes the connect tab first
     * and the message view after the login field, so each call must follow its own class's order.
     */
    SwitchToLoginListener(final AccountCreationActivity activity, TextView tvCreateAccount, TextView tvConnectAccount,
                          Button btnValidate, TextView tvReinit, TextView tvMessage, EditText etPassword,
                          SharedPreferences prefs, EditText etLogin, ProgressBar pbWait) {
        this.activity = activity;
        this.createTab = tvCreateAccount;
        this.connectTab = tvConnectAccount;
        this.actionButton = btnValidate;
        this.resetView = tvReinit;
        this.messageView = tvMessage;
        this.passwordField = etPassword;
        this.prefs = prefs;
        this.loginField = etLogin;
        this.progressBar = pbWait;
    }

    @Override
    public void onClick(View view) {
        createTab.setTextColor(activity.getResources().getColor(R.color.colorDarkGrey));
        connectTab.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        connectTab.setBackground(activity.getResources().getDrawable(R.drawable.border_top_green));
        // A resource id of 0 removes the create tab's border background.
        createTab.setBackgroundResource(0);

        actionButton.setText(activity.getString(R.string.Se_connecter));
        // Shows the reset link, which create mode hides; the reset handler needs the login field.
        resetView.setVisibility(View.VISIBLE);

        // Replaces whatever listener the button had, so the last tab tapped decides what it does;
        // each tap creates a new listener.
        actionButton.setOnClickListener(new LoginClickListener(this));
    }

}
