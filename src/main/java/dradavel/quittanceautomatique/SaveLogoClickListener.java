package dradavel.quittanceautomatique;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import dradavel.quittanceautomatique.helpers.FileHelper;

class SaveLogoClickListener implements DialogInterface.OnClickListener {
    final LogoPreferenceClickListener listener;

    SaveLogoClickListener(LogoPreferenceClickListener logoListener) {
        listener = logoListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // save logo as a file in the app's files directory
        ImageView logo = (listener.fragment.logoDialog.findViewById(R.id.ivLogo));
        // Without a picked image the dialog shows the previous logo or the app icon: keep the file
        if (logo.getTag() == null) return;
        FileHelper.saveBitmapAsPng(listener.fragment.getActivity().getFilesDir().getPath() + "/", ((BitmapDrawable) logo.getDrawable()).getBitmap(), "logo");
        listener.logoPreference.setSummary(listener.fragment.getString(R.string.Logo_enregistré));
    }
}
