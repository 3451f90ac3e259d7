/*
 * Handles the yes button of the subscribers-only alert shown by LogoPreferenceClickListener. It
 * opens MainActivity with the extra fragment set to abonnement, using the fragment held by that
 * listener.
 */
package dradavel.quittanceautomatique;

import android.content.DialogInterface;
import android.content.Intent;

class SubscribeClickListener implements DialogInterface.OnClickListener {
    final LogoPreferenceClickListener listener;

    SubscribeClickListener(LogoPreferenceClickListener logoListener) {
        listener = logoListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Intent intent = new Intent(listener.fragment.getActivity(), MainActivity.class);
        intent.putExtra("fragment", "abonnement");
        listener.fragment.getActivity().startActivity(intent);
    }
}
