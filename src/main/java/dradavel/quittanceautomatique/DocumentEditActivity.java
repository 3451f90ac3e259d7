/*
 * Shows a PDF one page at a time and saves it with a description as a Lease record for the
 * property id passed in the intent. onCreate picks a mode from the intent extras. With an existing
 * document id, it copies the stored file to a cache working file and renders it. With the bail or
 * increaseRent extras, it renders a working file that must already exist. Otherwise it opens a PDF
 * chooser, whose result is copied into the working file and rendered. The renderer, open page,
 * file descriptor and page index are shared state that openRenderer replaces and closeRenderer
 * releases. The done menu action hands the working file to the view model, and back returns the
 * property id to the caller.
 */
package dradavel.quittanceautomatique;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import dradavel.quittanceautomatique.gui.FormValidator;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.model.Lease;
import dradavel.quittanceautomatique.viewmodel.DocumentViewModel;

/**
 * The PdfRenderer calls are made only on Lollipop or later, because PdfRenderer is not available
 * below that API level.
 */
public class DocumentEditActivity extends AppCompatActivity {
    private DocumentViewModel viewModel;
    private Intent intent;
    private String bienId;
    private EditText description;
    private PdfRenderer renderer;
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView pageImage;
    private TextView pageNumber;
    /**
     * Zero-based index of the page on screen; the next and previous buttons are hidden at the
     * ends, so taps keep it within 0 to pageCount - 1.
     */
    private int pageIndex;
    private Lease document;
    /**
     * Working copy in the cache's pdf folder; every save passes this file, so whatever was last
     * copied or picked here is what gets stored.
     */
    private String tempFilePath;
    /**
     * Only the description field must be filled before the done action saves.
     */
    private int[] requiredFieldIds = new int[]{R.id.tvDescription};


    /**
     * The page is closed before the renderer, and the renderer before its descriptor, because a
     * renderer cannot be closed while a page is open; the fields are left set, and openRenderer
     * nulls them afterwards.
     */
    private void closeRenderer() throws IOException {
        if (null != currentPage) {
            currentPage.close();
        }
        if (null != renderer) {
            renderer.close();
        }
        if (null != fileDescriptor) {
            fileDescriptor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("SettingsActivity", "back from selection");
        // Request code 1 is used by both chooser launches, from the button and from onCreate.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && (data.getData() != null)) {
                Uri uri = data.getData();
                FileOutputStream out = null;
                InputStream in = null;
                boolean copied = false;
                // Bytes go to a sibling .part file first, so an interrupted copy never overwrites
                // the working file with a partial PDF.
                File part = new File(tempFilePath + ".part");
                try {
                    in = getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(part);
                    int read = 0;
                    byte[] bytes = new byte[1024];

                    // read returns -1 at end of stream; a 2500-byte file is written as 1024, 1024
                    // and then 452 bytes.
                    while ((read = in.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                    copied = true;

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        // A failed close may leave unflushed bytes, so the copy is treated as
                        // failed and the part file is discarded.
                        copied = false;
                        e.printStackTrace();
                    }

                }
                // Only a complete copy that renames successfully is rendered; otherwise the part
                // file is removed and the current view stays as it was.
                if (copied && part.renameTo(new File(tempFilePath))) {
                    loadDocument(new File(tempFilePath));
                } else {
                    part.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The property id is sent back in the result so the caller knows which property's list to
        // show.
        String idBien = getIntent().getStringExtra("idBien");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Releases the page, renderer and descriptor before finishing, so the open file is
                // not held after the activity ends.
                closeRenderer();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("idBien", idBien);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_edit);

        Button deleteButton = findViewById(R.id.bDelete);
        description = findViewById(R.id.tvDescription);
        pageImage = findViewById(R.id.ivImage);
        nextButton = findViewById(R.id.bNext);
        previousButton = findViewById(R.id.bPrevious);
        pageNumber = findViewById(R.id.tvPageNumber);
        viewModel = ViewModelProviders.of(this).get(DocumentViewModel.class);
        intent = getIntent();
        bienId = intent.getStringExtra("idBien");
        String bail = intent.getStringExtra("bail");
        String increaseRent = intent.getStringExtra("increaseRent");
        String locataire = intent.getStringExtra("locataire");
        // The pdf cache folder is created here because both the chooser copy and the document copy
        // write into it.
        tempFilePath = getCacheDir() + "/pdf/temp.pdf";
        File dir = new File(getCacheDir() + "/pdf/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // In lease mode, the working file must have been written before this activity starts. The
        // replacement button is hidden and the description is preset to the lease label plus the
        // tenant.
        if (bail != null) {
            File f = new File(tempFilePath);
            if (f.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadDocument(f);
                    deleteButton.setVisibility(View.GONE);
                    description.setText(getString(R.string.Bail) + " " + locataire);
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(getWindow().getDecorView().findViewById(android.R.id.content),
                                R.string.Document_introuvable, Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        }
        // Same as lease mode but labelled as a rent revision; if both extras are present, this
        // branch runs last, so its description wins.
        if (increaseRent != null) {
            File f = new File(tempFilePath);
            if (f.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadDocument(f);
                    deleteButton.setVisibility(View.GONE);
                    description.setText(getString(R.string.Revision_du_loyer) + " " + locataire);
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(getWindow().getDecorView().findViewById(android.R.id.content),
                                R.string.Document_introuvable, Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SettingsActivity", "Starting image chooser");
                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser is limited to the application/pdf type; its result arrives in
                // onActivityResult with request code 1.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.Choisir_un_fichier)), 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 pages, a tap from index 1 moves to 2, and 2 >= 3 - 1 hides the next
                // button; any index above 0 shows the previous button.
                pageIndex++;
                showPage(pageIndex);
                if (pageIndex >= (renderer.getPageCount() - 1)) {
                    nextButton.setVisibility(View.INVISIBLE);
                }
                if (pageIndex > 0) {
                    previousButton.setVisibility(View.VISIBLE);
                }

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are recomputed after stepping back, so from the last page the next
                // button becomes visible again.
                pageIndex--;
                showPage(pageIndex);
                if (pageIndex > 0) {
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.INVISIBLE);
                }
                if (pageIndex >= (renderer.getPageCount() - 1)) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });

        if (intent.getStringExtra("documentId") != null) {
            // The stored file is found from the document's start date through
            // FileHelper.documentFile, so the same date must be used when saving.
            document =
                    viewModel.findDocument(Long.parseLong(intent.getStringExtra("documentId")));
            description.setText(document.getTenantName());
            // The stored file becomes the temp copy, so saving without a new pick keeps it.
            try {
                FileHelper.copyFile(FileHelper.documentFile(this, document.getStartDate()), new File(tempFilePath));
            } catch (IOException e) {
                // A partial copy is deleted so a later save does not store a truncated file.
                new File(tempFilePath).delete();
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Renders the stored file itself, not the temp copy made just above.
                loadDocument(FileHelper.documentFile(this, document.getStartDate()));
            }
        } else {
            // With no existing document and no lease or rent-revision mode, the chooser opens
            // right away so there is something to show.
            if (bail == null && increaseRent == null) {
                Intent intentImage = new Intent();
                intentImage.setType("application/pdf");
                intentImage.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intentImage, getString(R.string.Choisir_un_fichier)), 1);
            }
        }
        // Only initializes the colours of the required fields here; validation runs when done is
        // pressed.
        FormValidator.initFieldColors(this.requiredFieldIds, this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_menu_done:
                // The documents folder under app files is created before saving, since the view
                // model writes the document file there.
                File dir = new File(getFilesDir() + "/documents/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!FormValidator.areFieldsValid(requiredFieldIds, this)) {
                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.erreur))
                            .setMessage(getString(R.string
                                    .Veuillez_completer_tous_les_champs_obligatoire_avant_de_valider))
                            .setNegativeButton(getString(R.string.Ok), null)
                            .show();
                    // Returning false after the dialog keeps the user on the form with nothing
                    // saved.
                    return false;
                }

                // Without a property id nothing is saved, and the method returns false.
                if (bienId != null) {
                    if (intent.getStringExtra("documentId") != null) {
                        // An existing record keeps its start date, so its stored file name stays
                        // the same; only the description text changes.
                        document.setTenantName(description.getText().toString());
                        viewModel
                                .saveDocumentFile(document, new File(tempFilePath), this);

                    } else {
                        // A new Lease is built from the description, the property id, an empty
                        // string and the current time in milliseconds.
                        Lease document = new Lease(description.getText().toString(), bienId, "",
                                System.currentTimeMillis());
                        viewModel
                                .saveDocumentFile(document, new File(tempFilePath), this);

                    }
                    // Goes through onBackPressed so the renderer is closed and the result carries
                    // the property id.
                    onBackPressed();
                    return true;
                }
                return false;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showPage(int index) {
        // The label is set before the range check, so it shows the one-based position even when no
        // page is opened.
        pageNumber.setText((index + 1) + " / " + renderer.getPageCount());
        if (renderer.getPageCount() <= index) {
            return;
        }
        // Close the current page before opening another one.
        if (null != currentPage) {
            currentPage.close();
        }

        // Use `openPage` to open a specific page in PDF.
        currentPage = renderer.openPage(index);
        // The bitmap has one pixel per page point, so a 612 by 792 point page gives a 612 by 792
        // bitmap.
        Bitmap bitmap = Bitmap
                .createBitmap(currentPage.getWidth(), currentPage.getHeight(),
                        Bitmap.Config.ARGB_8888);

        // Null clip and transform draw the whole page scaled to fill the bitmap.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        pageImage.setImageBitmap(bitmap);

    }

    private void openRenderer(File file) throws IOException {

        // When the file is missing, it is first filled from an asset stream so that the open below
        // has a file to read.
        if (!file.exists()) {
            // the file does not exist yet, so copy it from the assets
            InputStream asset = this.getAssets().open(getCacheDir().getPath() + "/pdf/filename");
            FileOutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }
        // Any earlier renderer is released before a new descriptor is opened, so reloading after a
        // new pick does not leave the old file open.
        closeRenderer();
        currentPage = null;
        renderer = null;
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        if (null != fileDescriptor) {
            renderer = new PdfRenderer(fileDescriptor);
            // The buttons are reset for page 0: next shows only when there is a second page, and
            // previous is hidden.
            if (renderer.getPageCount() > 1) {
                nextButton.setVisibility(View.VISIBLE);
                previousButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setVisibility(View.INVISIBLE);
                previousButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * pageIndex is reset to 0 after each successful open; an IOException is only logged and leaves
     * the view unchanged.
     */
    protected void loadDocument(File file) {
        try {
            openRenderer(file);
            pageIndex = 0;
            showPage(pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
