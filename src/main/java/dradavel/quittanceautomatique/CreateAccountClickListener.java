/*
 * Handles the validate button after the create tab is tapped. It rejects passwords shorter than
 * six characters; otherwise it saves the password and login, also as the owner email, to
 * preferences and starts sign-up through AuthHelper. Every widget and the preferences come from
 * the SwitchToCreateListener that built it.
 */
package dradavel.quittanceautomatique;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import dradavel.quittanceautomatique.helpers.AuthHelper;

class CreateAccountClickListener implements View.OnClickListener {
    final SwitchToCreateListener listener;

    CreateAccountClickListener(SwitchToCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Unlike LoginClickListener, this does not hide an earlier message first; the message
        // stays visible until replaced here.
        if (listener.passwordField.getText().toString().isEmpty() || listener.passwordField.getText().toString().length() < 6) {
            listener.messageView.setText(listener.activity.getString(R.string.Veuillez_saisir_un_mot_de_passe_d_au_moins_6_caractères));
            listener.messageView.setVisibility(View.VISIBLE);
            listener.progressBar.setVisibility(View.GONE);
        } else {
            SharedPreferences.Editor editor = listener.prefs.edit();
            editor.putString("password", listener.passwordField.getText().toString());
            editor.putString("accountLogin", listener.loginField.getText().toString());
            editor.putString("proprietaireEmail", listener.loginField.getText().toString());
            // commit() writes synchronously, so the values are stored before signUp runs.
            editor.commit();

            // signUp starts StarterActivity once the account exists.
            AuthHelper.signUp(listener.activity);
        }
    }
}
