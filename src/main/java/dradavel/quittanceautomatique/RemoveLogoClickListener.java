/*
 * Handles the no-logo button. It deletes the file at the logo path held by
 * LogoPreferenceClickListener, if that file exists, and then always resets the entry's summary to
 * the customize prompt.
 */
package dradavel.quittanceautomatique;

import android.content.DialogInterface;

import java.io.File;

class RemoveLogoClickListener implements DialogInterface.OnClickListener {
    final LogoPreferenceClickListener listener;

    RemoveLogoClickListener(LogoPreferenceClickListener logoListener) {
        listener = logoListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(listener.logoPath);
        if (file.exists()) file.delete();
        listener.logoPreference.setSummary(listener.fragment.getString(R.string.Personnalisez_les_documents));
    }
}
