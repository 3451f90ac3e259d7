/*
 * Wraps EquipementDao2 for Contact records keyed by an idBien string. Inserts and deletes go
 * through a single-thread executor, so they leave the caller's thread and run in the order they
 * were submitted. The counts and the LiveData query call the DAO directly on the caller's thread.
 * onCleared shuts the executor down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.EquipementDao2;
import dradavel.quittanceautomatique.model.Contact;

public class AttachmentViewModel extends AndroidViewModel {

    private EquipementDao2 attachmentDao;
    private ExecutorService executor;

    public AttachmentViewModel(@NonNull Application application) {
        super(application);
        attachmentDao = DatabaseApp.getInstance(application).getEquipementDao2();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown lets writes that are already queued finish, but any later insert or delete call
        // is rejected with RejectedExecutionException.
        executor.shutdown();
    }


    /**
     * Queued behind any earlier delete, so an insert followed by a delete of the same record is
     * applied in that order.
     */
    public void insertAttachment(Contact note) {
        executor.execute(() -> {
                    attachmentDao.insert(note);
                }
        );
    }

    public LiveData<List<Contact>> watchAttachments(String idBien) {


        // Returns the DAO's LiveData as is, with no copy or transformation.
        return attachmentDao.observeByIdBien(idBien);
    }

    /**
     * Runs the count synchronously on the caller's thread; it does not wait for inserts that are
     * still queued.
     */
    public int countAttachmentsByType(String type, String idBien) {
        return attachmentDao.countByDescriptionAndIdBien(type, idBien);
    }


    /**
     * Only the type string is passed to the DAO; no idBien narrows the delete.
     */
    public void deleteAttachment(String type) {
        executor.execute(() -> {
                    attachmentDao.deleteByDescription(type);
                }
        );
    }

    /**
     * Synchronous count on the caller's thread, so it can miss writes still waiting in the
     * executor.
     */
    public int countAttachments(String idBien) {

        return attachmentDao.countByIdBien(idBien);
    }

    /**
     * Queues deleteByIdBienAndDescription with description as the first argument and description1
     * as the second; nothing is inserted or changed here.
     */
    public void updateAttachment(String description, String description1) {

        executor.execute(() -> {
                    attachmentDao.deleteByIdBienAndDescription(description, description1);
                }
        );
    }
}
