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
        FileHelper.saveBitmapAsPng(listener.fragment.getActivity().getFilesDir().getPath() + "/", ((BitmapDrawable) logo.getDrawable()).getBitmap(), "logo");
    }
}
