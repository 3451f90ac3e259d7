package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.FileIntents;
import dradavel.quittanceautomatique.model.Lease;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.gui.FormValidator;

/**
 * DocumentEditPhotoActivity handles the creation and modification of documents from camera photos
 */
public class DocumentEditPhotoActivity extends AppCompatActivity {

    private DocumentViewModel viewModel;
    private Lease document;

    private Intent intent;

    private String bienId;

    private EditText description;
    private ImageView imageView;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView deleteButton;
    private ImageView rotateButton;
    private int[] viewIds = {R.id.tvDescription};

    /**
     * Photos in the order they were taken; position indexes the shown one and is checked against
     * the list bounds before each access.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int position = 0;


    /**
     * get the result of the given intent through startActivityForResult()
     * @param requestCode req code, define the type of the intent
     * @param resultCode code depending on the result of the request
     * @param data intent to get the result from
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        Log.d("SettingsActivity", "back from selection");
        Log.d("DocumentEditActivity", "RequestCode result : "+ requestCode + " / result code : "+resultCode);

        // Only a successful result for request code 100 is handled; the photo is then read from
        // the fixed file photo.jpg in the cache documents folder.
        if (requestCode == 100 && resultCode == RESULT_OK){
            // load the captured photo from the cache

            Uri imagePath = Uri.fromFile(new File(getCacheDir().getPath() +"/documents/", "photo.jpg"));

            try {
                // If reading the photo fails, the IOException is logged and nothing is added to
                // the list.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imagePath);
                bitmap = FileHelper.scaleBitmapToWidth(bitmap,600);
                bitmaps.add(bitmap);
                ImageView imageView = findViewById(R.id.ivImage);
                // The newest photo becomes the shown one: with 2 photos, position becomes 1.
                position = bitmaps.size() - 1;
                if (imageView != null) {
                    imageView.setImageBitmap((bitmaps.get(position)));
                }
                // Previous is only revealed once there is an earlier photo to go back to.
                if (bitmaps.size() > 1){
                    previousButton.setVisibility(View.VISIBLE);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * onBackPressed : define where the back button should get us
     */
    @Override
    public void onBackPressed() {
        // The caller always gets RESULT_OK with the same "idBien" it sent, both on a plain back
        // press and after saving.
        String idBien = getIntent().getStringExtra("idBien");
        Intent newIntent = new Intent();
        newIntent.putExtra("idBien",idBien);
        setResult(RESULT_OK, newIntent);
        finish();
    }

    /**
     * onCreate function : initialise layout and fetches arguments from the intent
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_edit_photo);
        Button takePhotoButton = findViewById(R.id.bTakePhoto);
        description = findViewById(R.id.tvDescription);
        imageView = findViewById(R.id.ivImage);
        nextButton = findViewById(R.id.bNext);
        previousButton = findViewById(R.id.bPrevious);
        deleteButton = findViewById(R.id.bDelete);
        rotateButton = findViewById(R.id.bRotate);
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        intent = getIntent();

        // bienId may be null; the done action then saves nothing and returns false.
        bienId = intent.getStringExtra("idBien");
        // Editing a stored document: its row is loaded, so that done renames it; new pictures replace its pages.
        if (intent.getStringExtra("documentId") != null) {
            document = viewModel.findDocument(Long.parseLong(intent.getStringExtra("documentId")));
            description.setText(document.getTenantName());
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back first and then checks bounds, so the photo only changes when the new
                // index is inside the list.
                position -=1;
                if (position >= 0 && position < bitmaps.size()){
                    imageView.setImageBitmap(bitmaps.get(position));
                }
                if (position == 0){
                    previousButton.setVisibility(View.INVISIBLE);
                }
                nextButton.setVisibility(View.VISIBLE);

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next hides itself on the last photo: with 2 photos, reaching position 1 hides
                // it.
                position +=1;
                if (position >= 0 && position < bitmaps.size()){
                    imageView.setImageBitmap(bitmaps.get(position));
                }
                if(position >= bitmaps.size()-1){
                    nextButton.setVisibility(View.INVISIBLE);
                }
                previousButton.setVisibility(View.VISIBLE);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shown photo, then steps back one unless it was the first. With 2 photos
                // at position 1, deleting leaves 1 photo at position 0, so both next and previous
                // are hidden.
                if (position >= 0 && position < bitmaps.size()){
                    bitmaps.remove(position);
                }
                if (bitmaps.size() > 0 && position > 0){
                    position -= 1;
                }
                if (position >= 0 && position < bitmaps.size()){
                    imageView.setImageBitmap(bitmaps.get(position));
                }
                if (position >= bitmaps.size()-1){
                    nextButton.setVisibility(View.INVISIBLE);
                }
                if (position == 0){
                    previousButton.setVisibility(View.INVISIBLE);
                }

            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to rotate when no image is shown
                if (position < 0 || position >= bitmaps.size()){
                    return;
                }
                // The list slot is replaced before the view is updated, because rotateBitmap
                // recycles the old bitmap that the view is still showing.
                bitmaps.set(position,rotateBitmap(bitmaps.get(position),90));
                imageView.setImageBitmap(bitmaps.get(position));
            }
        });


        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileIntents.openCamera(DocumentEditPhotoActivity.this);
            }
        });

        FormValidator.initFieldColors(viewIds,this);
        // The camera opens as soon as the screen is created, so the first photo arrives through
        // onActivityResult without a button press.
        FileIntents.openCamera(DocumentEditPhotoActivity.this);

    }

    /**
     * onCreateOptionsMenu function : triggered on menu creation. linking the menu file to it
     * @param menu
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Detecting what button was pushed and how to handle it
     * @param item item to be clicked
     * @return true or not giving back the action to the result
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_menu_done:
                File directory = new File(getFilesDir() + "/documents/");
                if (!directory.exists()){
                    directory.mkdirs();
                }
                // Without a valid description an error dialog is shown and nothing is saved.
                if(FormValidator.areFieldsValid(viewIds,this)){
                    if (bienId != null) {
                        String modification = intent.getStringExtra("documentId");
                        if (modification != null){
                            document.setTenantName(String.valueOf(description.getText()));
                            viewModel.saveDocumentWithImages(document,bitmaps,this);
                        }else{
                            Lease doc = new Lease(String.valueOf(description.getText()), bienId, "", System.currentTimeMillis());
                            viewModel.saveDocumentWithImages(doc,bitmaps,this);
                        }
                        // Closes the screen through onBackPressed so the caller gets the same
                        // result as on a back press.
                        onBackPressed();
                        return true;
                    }else {
                        return false;
                    }
                }else{
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.erreur))
                            .setMessage(getString(R.string.Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider))
                            .setNegativeButton(getString(R.string.Ok), null).show();
                    return false;
                }
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rotates a bitmap with the angle given
     * @param source bitmap to be rotated
     * @param angle rotation angle
     * @return the rotated bitmap
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        // A 90 degree turn swaps width and height: 600x800 becomes 800x600.
        matrix.postRotate(angle);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled here and must not be used afterwards; only the returned bitmap is
        // usable.
        source.recycle();
        return rotatedBitmap;
    }



}
