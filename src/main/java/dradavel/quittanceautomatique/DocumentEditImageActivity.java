/*
 * Builds a multi-page document from images the user picks and saves it under a property id taken
 * from the launching intent. Each picked file is copied into the cache, decoded, scaled and
 * appended to an in-memory bitmap list. The position cursor selects which page the image view
 * shows. The previous, next, delete and rotate buttons move or change that cursor and the list,
 * and keep the arrow buttons' visibility in step with it. The done menu item validates the
 * description field, then hands the description and the list to the view model, either as a new
 * Lease or as an update of the one loaded in onCreate.
 */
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.helpers.FileIntents;
import dradavel.quittanceautomatique.model.Lease;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;
import dradavel.quittanceautomatique.gui.FormValidator;

public class DocumentEditImageActivity extends AppCompatActivity {

    private DocumentViewModel viewModel;
    /**
     * Set only when the intent carries a documentId. The done handler relies on it being loaded
     * whenever that extra is present.
     */
    private Lease document;

    private Intent intent;

    private String bienId;

    private EditText description;
    private ImageView imageView;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView deleteButton;
    private ImageView rotateButton;
    /**
     * Field ids that are coloured at start-up and checked again by areFieldsValid before saving.
     */
    private int[] viewIds = {R.id.tvDescription};
    /**
     * Pages in display order; this list is what gets saved when done is chosen.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Index into bitmaps of the shown page. When the list is empty it stays 0 and every handler
     * bounds-checks it before use.
     */
    private int position = 0;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        Log.d("SettingsActivity", "back from selection");
        Log.d("DocumentEditActivity", "RequestCode result : "+ requestCode + " / result code : "+resultCode);

        // Only a picker result with request code 1000 that the user did not cancel is handled;
        // anything else is ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            // get the picked file from its URI
            Uri uri = data.getData();
            InputStream out = null;
            FileOutputStream copiedFile = null;
            try {
                out = getContentResolver().openInputStream(uri);;
                // copy the picked file into the cache
                File outfile = new File(getCacheDir().getPath() +"/documents/", "photo.jpg");
                copiedFile = new FileOutputStream(outfile);
                // Copies in chunks of up to 1024 bytes until read returns -1. Writing only len
                // bytes keeps the last, shorter chunk from being padded with stale buffer data.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = out.read(buffer)) != -1) {
                    copiedFile.write(buffer, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (copiedFile != null) {
                        copiedFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // create bitmap
            Uri imagePath = Uri.fromFile(new File(getCacheDir().getPath() +"/documents/", "photo.jpg"));

            // Each pick reuses the same cache file name, so the copy is overwritten every time;
            // earlier pages survive only as bitmaps already in the list.
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imagePath);
                // The decoded bitmap is passed with a target width of 600 to
                // FileHelper.scaleBitmapToWidth, and its result is what gets stored.
                bitmap = FileHelper.scaleBitmapToWidth(bitmap,600);
                bitmaps.add(bitmap);
                ImageView imageView = findViewById(R.id.ivImage);
                // A new page is always shown at once. After a second pick the size is 2 and
                // position becomes 1, so the check below reveals previous.
                position = bitmaps.size() - 1;
                if (imageView != null) {
                    imageView.setImageBitmap((bitmaps.get(position)));
                }
                if (bitmaps.size() > 1){
                    previousButton.setVisibility(View.VISIBLE);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onBackPressed() {
        // Done and the home arrow both end here, so the caller always gets the same idBien back
        // with RESULT_OK.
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
        setContentView(R.layout.activity_document_edit_image);
        Button pickPhotoButton = findViewById(R.id.bPickImage);
        description = findViewById(R.id.tvDescription);
        imageView = findViewById(R.id.ivImage);
        nextButton = findViewById(R.id.bNext);
        previousButton = findViewById(R.id.bPrevious);
        deleteButton = findViewById(R.id.bDelete);
        rotateButton = findViewById(R.id.bRotate);
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);

        intent = getIntent();

        bienId = intent.getStringExtra("idBien");
        // Editing a stored document: its row is loaded, so that done renames it; new pictures replace its pages.
        if (intent.getStringExtra("documentId") != null) {
            // The id travels as a string extra and must parse as a long.
            document = viewModel.findDocument(Long.parseLong(intent.getStringExtra("documentId")));
            description.setText(document.getTenantName());
        }

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with 3 pages at position 2: position becomes 1, page 1 is shown,
                // previous stays visible and next is revealed.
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
                // Example with 2 pages at position 0: position becomes 1, which equals size minus
                // 1, so next is hidden and previous is revealed.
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
                // Removes the shown image, then steps back one unless it was the first. With 3 images
                // at position 2, deleting leaves 2 images at position 1, which is now the last, so
                // next is hidden.
                if (position >= 0 && position < bitmaps.size()){
                    bitmaps.remove(position);
                }
                // Removing the first page keeps position at 0, so the page that slid into index 0
                // is shown. When the list is now empty, nothing is drawn and both arrows are
                // hidden.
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
                // The rotated copy is stored before it is displayed, because rotateBitmap recycles
                // the old bitmap and the view must not draw it again.
                bitmaps.set(position,rotateBitmap(bitmaps.get(position),90));
                imageView.setImageBitmap(bitmaps.get(position));
            }
        });

        pickPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Further picks append pages; they never replace the shown one.
                FileIntents.openFilePicker(DocumentEditImageActivity.this);
            }
        });

        FormValidator.initFieldColors(viewIds,this);

        // The picker opens as soon as the screen is created, so a new document starts with a page
        // choice.
        FileIntents.openFilePicker(DocumentEditImageActivity.this);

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
                // Creates the documents folder under internal files before saving, so the save
                // step finds it in place.
                File directory = new File(getFilesDir() + "/documents/");
                if (!directory.exists()){
                    directory.mkdirs();
                }
                if(FormValidator.areFieldsValid(viewIds,this)){
                    // Without a property id the item is consumed without saving and without any
                    // message.
                    if (bienId != null) {
                        String modification = intent.getStringExtra("documentId");
                        // The presence of documentId decides the path. The stored Lease gets the
                        // new description and the current list, while a new Lease is built from
                        // the description, the property id, an empty string and the current time
                        // in milliseconds.
                        if (modification != null){
                            document.setTenantName(String.valueOf(description.getText()));
                            viewModel.saveDocumentWithImages(document,bitmaps,this);
                        }else{
                            Lease doc = new Lease(String.valueOf(description.getText()), bienId, "", System.currentTimeMillis());
                            viewModel.saveDocumentWithImages(doc,bitmaps,this);
                        }
                        // Closes the screen through the same path as the back button, returning
                        // idBien to the caller.
                        onBackPressed();
                        return true;
                    }else {
                        return false;
                    }
                }else{
                    // Validation failure keeps the user on the screen with an alert; its OK button
                    // only dismisses it.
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
        matrix.postRotate(angle);
        // Creates a new bitmap through the matrix with filtering on. A 90 degree turn swaps the
        // dimensions, so a 600 by 800 page becomes 800 by 600.
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source's pixel memory is released here, so callers must drop every reference to it
        // and use only the returned bitmap.
        source.recycle();
        return rotatedBitmap;
    }
}
