/*
 * Shows and replaces the picture of one rental property whose id comes from the "idBien" extra on
 * the host activity's intent. onCreateView shows photos/<id>/icon.png from the app's files
 * directory when that file exists. Otherwise it shows a built-in drawable chosen from the property
 * kind by setDefaultImage. The load button opens a system image chooser, and onActivityResult
 * scales the picked image, shows it and saves it as a PNG for that property. The restore link
 * deletes the saved file and goes back to the default drawable.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.io.IOException;

import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.model.Property;
import dradavel.quittanceautomatique.viewmodel.RentalViewModel;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BienEditPhotosFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BienEditPhotosFragment extends Fragment {

        private static final String ARG_PARAM1 = "param1";
        private static final String ARG_PARAM2 = "param2";

        private View rootView;
        private RentalViewModel bienViewModel;
        private String bienId;
        /**
         * Set in onCreateView to the app's files directory plus "/photos/". Each property's
         * picture is read from photosDir + id + "/icon.png".
         */
        private String photosDir;
        /**
         * Base name without extension; the reading code appends ".png" itself.
         */
        private String imageFileName = "icon";
        private ImageView pictureView;
        private boolean hasCustomPhoto;
        private Property bien;
        /**
         * Passed to startActivityForResult and matched in onActivityResult, so only results of
         * this chooser are handled.
         */
        private int pickImageRequestCode = 1;
        /**
         * Asks for any image type through ACTION_GET_CONTENT inside a system chooser; the picked
         * URI arrives in onActivityResult.
         */
        public void openImageChooser()
        {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.Séléctionner_l_image)), pickImageRequestCode);
        }

        public BienEditPhotosFragment() {
                // Required empty public constructor
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                if (getArguments() != null) {
                        String mParam1 = getArguments().getString(ARG_PARAM1);
                        String mParam2 = getArguments().getString(ARG_PARAM2);
                }
        }

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment BienEditPhotosFragment.
         */
        public static BienEditPhotosFragment newInstance(String param1, String param2) {
                BienEditPhotosFragment fragment = new BienEditPhotosFragment();
                Bundle args = new Bundle();
                args.putString(ARG_PARAM1, param1);
                args.putString(ARG_PARAM2, param2);
                fragment.setArguments(args);
                return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                rootView = inflater.inflate(R.layout.fragment_bien_edit_photos, container, false);
                bienViewModel = ViewModelProviders.of(this).get(RentalViewModel.class);
                /* Récupération de l'ID du bien */
                bienId = getActivity().getIntent().getStringExtra("idBien");

                TextView restoreDefaultView = (TextView) rootView.findViewById(R.id.tvPhotosRestoreDefault);
                pictureView = (ImageView) rootView.findViewById(R.id.ivPicture);
                ConstraintLayout photoContent = (ConstraintLayout) rootView.findViewById(R.id.clPhotoContent);
                photosDir = getContext().getFilesDir() + "/photos/";

                if (null != bienId) {

                        bien = bienViewModel.findRental(bienId);

                        Log.d("BienEditActivity", "Get name from ID " + bienId);
                        Log.d("BienEditActivity", "Get name from ID " + bien.getUpdatedAt());

                        // Same path the restore link deletes and the per-property directory that
                        // onActivityResult saves into.
                        File pictureFile = new File(photosDir + bienId + "/" + imageFileName + ".png");

                        if (pictureFile.exists()) {

                                Log.d("BienEditActivity", "loading file from : " + photosDir + imageFileName + ".png");
                                Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                                pictureView.setImageBitmap(bitmap);
                        } else {
                                // No saved picture, so the default is picked from the property's
                                // kind.
                                setDefaultImage(pictureView, bien.getKind());
                        }

                } else {
                        // No property id, so the kind-1 house image is shown.
                        setDefaultImage(pictureView, 1);
                }

                restoreDefaultView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (null != bienId) {

                                        File pictureFile = new File(photosDir + bienId + "/" + imageFileName + ".png");
                                        if (pictureFile.exists()) {
                                                pictureFile.delete();
                                        }
                                }

                                hasCustomPhoto = false;
                                // Falls back to kind 1 when no property was loaded.
                                setDefaultImage(pictureView, null != bien ? bien.getKind() : 1);
                        }
                });

                Button imageLoaderButton = (Button) rootView.findViewById(R.id.bLoadImage);

                imageLoaderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                openImageChooser();

                                // The restore link is shown as soon as the chooser opens, before
                                // any image is picked.
                                restoreDefaultView.setVisibility(View.VISIBLE);
                        }
                });


                return rootView;
        }

        /**
         * Maps kinds 0 to 5 to drawables, and kinds 2 and 5 share the office image. Any other
         * value leaves the view's current image unchanged. Padding is reset to 0 each time.
         */
        public void setDefaultImage(ImageView v, int rentalType) {
                switch (rentalType) {
                        case 0:
                                v.setImageResource(R.drawable.immeuble_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                        case 1:
                                v.setImageResource(R.drawable.house_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                        case 2:
                                v.setImageResource(R.drawable.bureau_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                        case 3:
                                v.setImageResource(R.drawable.parking_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                        case 4:
                                v.setImageResource(R.drawable.terrain_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                        case 5:
                                v.setImageResource(R.drawable.bureau_small);
                                v.setPadding(0, 0, 0, 0);
                                break;

                }

        }



        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                // A cancelled pick, another request code or a missing URI leaves the current
                // picture as it is.
                if (requestCode == pickImageRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
                {
                        Uri filePath = data.getData();
                        Bitmap bitmap;
                        try {
                                // Loads the full-size bitmap from the content URI through the
                                // content resolver.
                                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                                pictureView.setImageBitmap(FileHelper.scaleBitmapToWidth400(bitmap));
                                // Saved under photosDir + bienId with the icon base name, which is
                                // the file onCreateView loads the next time.
                                FileHelper.saveBitmapAsPng(photosDir + bienId, FileHelper.scaleBitmapToWidth400(bitmap), imageFileName);
                        }

                        catch (IOException e) {
                                // If reading the image fails, nothing is shown or saved. If only
                                // saving fails, the new image stays on screen but is not kept.
                                e.printStackTrace();
                        }
                }
        }
}
