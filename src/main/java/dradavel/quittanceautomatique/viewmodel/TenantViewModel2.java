/*
 * Wraps RecordDao for Receipt records and offers both a LiveData list to observe and a direct list
 * read. Insert and lookups run synchronously on the caller's thread. Deletes by id are queued on a
 * single background thread that onCleared shuts down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.RecordDao;
import dradavel.quittanceautomatique.model.Receipt;

public class TenantViewModel2 extends AndroidViewModel {
    private RecordDao dao;
    private ExecutorService executor;



    public TenantViewModel2(Application application) {
        super(application);
        dao = DatabaseApp.getInstance(application).getRecordDao();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Only looks up a record and inserts nothing; returns the id that findIdByName gives for nom.
     */
    public long insertByName(String nom) { return dao.findIdByName(nom); }

    public Receipt getById(long id) { return dao.getById(id); }

    public LiveData<List<Receipt>> getAll() { return dao.getAllLive(); }

    /**
     * Unlike getAll, this reads the table once on the caller's thread and does not update
     * afterwards.
     */
    public List<Receipt> getAllNow() { return dao.getAll(); }

    public long insert(Receipt r) { return dao.insert(r); }

    public void delete(long id) { executor.execute(() -> dao.deleteById(id)); }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }

}
