/*
 * Each time the logo dialog opens, this code loads the preview image. It uses logo.png from the
 * app's files directory if that file exists, or the launcher foreground icon if not. It also wires
 * the select button to ChooseImageClickListener. That listener starts the image chooser, and
 * SettingsFragment.onActivityResult puts the picked image back into the same dialog's ivLogo view.
 */
package dradavel.quittanceautomatique;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

class LogoDialogShowListener implements DialogInterface.OnShowListener {
    final LogoPreferenceClickListener listener;

    LogoDialogShowListener(LogoPreferenceClickListener logoListener) {
        listener = logoListener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        final String logoPath = listener.fragment.getActivity().getFilesDir().getPath() + "/logo.png";
        Bitmap bmImg = null;
        if (new File(logoPath).exists()) bmImg = BitmapFactory.decodeFile(logoPath);
        else bmImg = BitmapFactory.decodeResource(listener.fragment.getResources(), R.mipmap.ic_launcher_foreground);
        ((ImageView) listener.fragment.logoDialog.findViewById(R.id.ivLogo)).setImageBitmap(bmImg);

        Button btSelect = ((Button) listener.fragment.logoDialog.findViewById(R.id.bSelectFile));
        btSelect.setOnClickListener(new ChooseImageClickListener(this));

    }
}
