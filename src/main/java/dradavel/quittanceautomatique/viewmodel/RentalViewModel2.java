/*
 * Wraps RecurrentExpenseDao for Lease2 records. Insert, lookup by id and the full list run
 * synchronously on the caller's thread, and searchByName returns LiveData for the records of one
 * bien id. Deletes by id or by bien id go to a single background thread that onCleared stops.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.RecurrentExpenseDao;
import dradavel.quittanceautomatique.model.Lease2;

public class RentalViewModel2 extends AndroidViewModel {
    private RecurrentExpenseDao dao;
    private ExecutorService executor;

    public RentalViewModel2(Application application) {
        super(application);
        dao = DatabaseApp.getInstance(application).getRecurrentExpenseDao();
        executor = Executors.newSingleThreadExecutor();
    }
    public void insert(Lease2 l) { dao.insert(l); }


    /**
     * Filters by bien id; the argument is passed straight to getLiveByBienId.
     */
    public LiveData<List<Lease2>> searchByName(String bid) { return dao.getLiveByBienId(bid); }

    public List<Lease2> getAll() { return dao.getAllRecurrentExpenses(); }

    public void delete(long id) { executor.execute(() -> dao.deleteById(id)); }

    public Lease2 getById(long id) { return dao.findById(id); }

    /**
     * Removes the records whose bien id equals name, queued behind any earlier delete.
     */
    public void deleteByName(String name) { executor.execute(() -> dao.deleteByBienId(name)); }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }

}
