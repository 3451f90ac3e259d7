/*
 * Launches the two ways of getting an image: a system chooser for any image type, with request
 * code 1000, and the camera, with request code 100. The results come back to the activity's
 * onActivityResult under those codes. The camera output goes to photo.jpg in the cache's documents
 * directory, and each capture overwrites that file.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import dradavel.quittanceautomatique.R;

public class FileIntents {
    public static void openFilePicker(Activity activity) {
        String path = activity.getCacheDir().getPath() + "/documents/";
        File targetDir = new File(path);
        if(!targetDir.exists()) {
            // Creates the documents directory, including any missing parent directories.
            targetDir.mkdirs();
        }
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent();
        chooseFile.setType("image/*");
        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
        intent = Intent.createChooser(chooseFile, activity.getString(R.string.Choisir_un_fichier));
        activity.startActivityForResult(intent, 1000);
    }

    public static void openCamera(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String path = activity.getCacheDir().getPath() + "/documents/";

        File targetDir = new File(path);

        if(!targetDir.exists()) {
            targetDir.mkdirs();
        }

        // The camera app writes the full image to this content URI. The authority string must
        // match a FileProvider registered for this app, or getUriForFile throws.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity,
                        "dradavel.quittanceautomatique.myfileprovider",
                        new File(activity.getCacheDir().getPath() + "/documents/", "photo.jpg")));

        activity.startActivityForResult(takePictureIntent, 100);
    }
}
