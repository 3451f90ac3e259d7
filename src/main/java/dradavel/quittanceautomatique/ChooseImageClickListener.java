package dradavel.quittanceautomatique;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class ChooseImageClickListener implements View.OnClickListener {
    final LogoDialogShowListener showListener;

    ChooseImageClickListener(LogoDialogShowListener listener) {
        showListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Defining the Intent to make
        // the device gallery appear
        // for the user to pick an Image
        Log.d("SettingsActivity", "Starting image chooser");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Starting the Intent and
        // wait for the result in onActivityResult function
        showListener.listener.fragment.startActivityForResult(Intent.createChooser(intent, showListener.listener.fragment.getString(R.string.Séléctionner_l_image)), 1);
    }
}
