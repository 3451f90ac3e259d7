/*
 * Switches the account screen to create mode when its tab is tapped. It greys the connect tab,
 * highlights the create tab with a top border, relabels the action button and hides the reset
 * link. It then installs a new CreateAccountClickListener on the button. The listener keeps every
 * widget and the preferences as package-private fields so that CreateAccountClickListener can read
 * them.
 */
package dradavel.quittanceautomatique;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

class SwitchToCreateListener implements View.OnClickListener {
    final AccountCreationActivity activity;
    final TextView connectTab;
    final TextView createTab;
    final Button actionButton;
    final TextView resetView;
    final EditText passwordField;
    final SharedPreferences prefs;
    final EditText loginField;
    final TextView messageView;
    final ProgressBar progressBar;

    /**
     * The parameter order differs from SwitchToLoginListener, which takes the create tab first and
     * the message view before the password, so each call must follow its own class's order.
     */
    SwitchToCreateListener(final AccountCreationActivity activity, TextView tvConnectAccount, TextView tvCreateAccount,
                           Button btnValidate, TextView tvReinit, EditText etPassword, SharedPreferences prefs,
                           EditText etLogin, TextView tvMessage, ProgressBar pbWait) {
        this.activity = activity;
        this.connectTab = tvConnectAccount;
        this.createTab = tvCreateAccount;
        this.actionButton = btnValidate;
        this.resetView = tvReinit;
        this.passwordField = etPassword;
        this.prefs = prefs;
        this.loginField = etLogin;
        this.messageView = tvMessage;
        this.progressBar = pbWait;
    }

    @Override
    public void onClick(View view) {
        connectTab.setTextColor(activity.getResources().getColor(R.color.colorDarkGrey));
        createTab.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        createTab.setBackground(activity.getResources().getDrawable(R.drawable.border_top_green));
        // A resource id of 0 removes the connect tab's border background.
        connectTab.setBackgroundResource(0);

        actionButton.setText(activity.getString(R.string.Créer_un_compte));
        resetView.setVisibility(View.GONE);

        // Replaces whatever listener the button had, so the last tab tapped decides what it does;
        // each tap creates a new listener.
        actionButton.setOnClickListener(new CreateAccountClickListener(this));
    }
}
