/*
 * Manages Lease records from DocumentDao together with PDF files whose path
 * FileHelper.documentFile derives from a long. The save methods use doc.getStartDate() for that
 * long, write or copy the file on the caller's thread, and then queue the row insert on a
 * single-thread executor. Deletes queue the row removal and remove the file immediately. Reads and
 * deleteDocumentsFor's lookup run on the caller's thread, and onCleared shuts the executor down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.DocumentDao;
import dradavel.quittanceautomatique.helpers.FileHelper;
import dradavel.quittanceautomatique.model.Lease;

public class DocumentViewModel extends AndroidViewModel {

    private DocumentDao documentDao;
    private ExecutorService executor;

    public DocumentViewModel(@NonNull Application application) {
        super(application);
        documentDao = DatabaseApp.getInstance(application).getDocumentDao();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Inserts or deletes already queued still finish; calls made afterwards are rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }


    public LiveData<List<Lease>> watchDocuments(String idBien) {
        return documentDao.observeByBien(idBien);
    }

    /**
     * The idBien argument is passed to observeIncomeByBien.
     */
    public LiveData<List<Lease>> watchDocumentsByTenant(String idBien) {
        return documentDao.observeIncomeByBien(idBien);
    }

    /**
     * images must not be null, since isEmpty is called on it; the PDF is written synchronously on
     * the caller's thread.
     */
    public void saveDocumentWithImages(Lease doc, List<Bitmap> images, Context context) {

        // create PDF document from picture
        File pdfDocument = FileHelper.documentFile(context, doc.getStartDate());
        // The PDF is written before the row insert is queued, so the file exists by the time the
        // row does. With no picture the file is left as it is: an edit that only renames keeps its
        // pages, and a new document has none.
        if (!images.isEmpty()) FileHelper.writeBitmapsToPdf(images, pdfDocument);
        executor.execute(() -> {
            documentDao.insert(doc);
        });
    }


    /**
     * Synchronous count on the caller's thread, so it can miss an insert that is still queued.
     */
    public int countDocuments(String idBien) {
        return documentDao.countByBien(idBien);
    }

    public void saveDocumentFile(Lease doc, File file, Context context) {

        // copy the given file to the document's location
        File pdfDocument = FileHelper.documentFile(context, doc.getStartDate());
        // If the copy throws, the insert is never queued, so no row is added for a file that
        // failed to copy. The error is only printed.
        try {
            FileHelper.copyFile(file, pdfDocument);
            executor.execute(() -> {
                documentDao.insert(doc);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The file path comes from idBienFile, independently of idDocModel. The row delete is queued,
     * but the file is removed at once, so the file can disappear before the row does.
     */
    public void deleteDocument(Context context, long idBienFile, long idDocModel) {
        executor.execute(() -> {
            documentDao.deleteById(idDocModel);
        });
        File pdfDocument = FileHelper.documentFile(context, idBienFile);
        if (pdfDocument.exists()) {
            // The boolean result of delete is ignored.
            pdfDocument.delete();
        }
    }

    public void deleteDocumentsFor(Context context, String idBien) {
        // The lookup runs synchronously on the caller's thread; each row delete is then queued
        // separately.
        List<Lease> listDoc = documentDao.getByBien(idBien);
        for (int i = 0; i < listDoc.size(); i++) {
            Lease doc = listDoc.get(i);

            // Each iteration's doc is a new effectively final local, so every queued task deletes
            // its own row.
            executor.execute(() -> {
                documentDao.deleteById(doc.getId());
            });

            // Same path rule as the save methods (the start date), so each file written by
            // saveDocumentWithImages or saveDocumentFile is found here.
            File pdfDocument = FileHelper.documentFile(context, doc.getStartDate());
            if (pdfDocument.exists()) {
                pdfDocument.delete();
            }
        }

    }

    /**
     * The parameter named idBien is passed to getById.
     */
    public Lease findDocument(long idBien) {
        return documentDao.getById(idBien);
    }
}
