/*
 * Gives the UI access to line items stored through TravauxDao. Inserts run on the caller's thread
 * and return the DAO's long result, and the list is observed as LiveData. Deletes by id are queued
 * on a single background thread that is shut down when the ViewModel is cleared.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.TravauxDao;
import dradavel.quittanceautomatique.model.LineItem;

public class PaymentViewModel2 extends AndroidViewModel {
    private TravauxDao dao;
    private ExecutorService executor;

    public PaymentViewModel2(Application application) {
        super(application);
        dao = DatabaseApp.getInstance(application).getTravauxDao();
        executor = Executors.newSingleThreadExecutor();
    }

    public long insert(LineItem l) {  return dao.insert(l); }

    public LiveData<List<LineItem>> getAll() { return dao.getAll(); }


    /**
     * The single thread runs deletes one at a time, in the order they were requested.
     */
    public void delete(long id) { executor.execute(() -> dao.deleteById(id));}

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }

}
