/*
 * Serves Property records from LeaseDao and Owner groups from BienDao, as LiveData, blocking
 * lists, lookups and counts. Several methods take numeric ids as strings and convert them with
 * Long.valueOf, so a non-numeric or null string throws NumberFormatException on the caller's
 * thread. No onCleared override shuts the executor down; its idle thread ends by itself.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dradavel.quittanceautomatique.database.dao.BienDao;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.LeaseDao;
import dradavel.quittanceautomatique.model.Owner;
import dradavel.quittanceautomatique.model.Property;

/**
 * Wraps LeaseDao and BienDao. deleteRental, saveRental and saveGroup run on one background
 * thread in submission order. Every other method calls the DAO on the caller's thread.
 */
public class RentalViewModel extends AndroidViewModel {

    private LeaseDao rentalDao;
    private BienDao receiptDao;
    private ExecutorService executor;

    public RentalViewModel(@NonNull Application application) {
        super(application);
        rentalDao = DatabaseApp.getInstance(application).getLeaseDao();
        receiptDao = DatabaseApp.getInstance(application).getBienDao();
        // One thread that ends when idle: SyncService replies may still queue saveRental after
        // the screen that owns this view model is gone.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    /**
     * Deletes the whole Property object; queued behind any earlier saveRental.
     */
    public void deleteRental(Property tenant) {
        executor.execute(() -> {
                    rentalDao.delete(tenant);
                }
        );
    }


    public Property findRental(String idBien) {
        // The idBien string is passed to findByName.
        return rentalDao.findByName(idBien);
    }


    public LiveData<List<Property>> watchRentalsByOwner(long id) {

        // LiveData of the properties for one owner id.
        return rentalDao.getLiveById(id);

    }

    public List<Property> getRentalsByOwner(long id) {

        // Blocking counterpart of watchRentalsByOwner.
        return rentalDao.getListById(id);

    }

    public List<Property> getAllRentals() {
        // Blocking query for every Property row.
        return rentalDao.getAllLeases();
    }

    public List<Owner> getAllGroups() {
        // Blocking query for every Owner group.
        return receiptDao.getAll();
    }

    public Owner findGroup(long id) {
        // Blocking lookup of one group by id.
        return receiptDao.findById(id);
    }


    public int countRentalsByName(String idBien) {

        // Blocking count for the given name string.
        return rentalDao.countByName(idBien);
    }

    public int countRentalsByOwner(long id) {

        // Blocking count for one owner id.
        return rentalDao.countById(id);
    }

    public int countRentalsByYear(String id, String idBien) {

        // For example "12" becomes 12L; a non-numeric or null string throws NumberFormatException
        // here.
        Long ownerId = Long.valueOf(idBien);
        return rentalDao.countByNameAndId(id, ownerId);
    }

    public LiveData<List<Property>> watchAllRentals() {
        // LiveData of every Property row.
        return rentalDao.getAllLeasesLive();
    }

    /**
     * Queued with deleteRental and saveGroup on the same single thread, so saves and deletes apply
     * in call order.
     */
    public void saveRental(Property tenant) {
        executor.execute(() -> {

                    rentalDao.save(tenant);

                }
        );
    }


    public String getRentalValue(String actionValue, String id) {

        // id is converted with Long.valueOf, so it must hold a decimal long.
        return rentalDao.findNameByIdAndName(actionValue, Long.valueOf(id));
    }

    public void saveGroup(Owner receipt) {

        // Queued, so findGroup right after may not see the new group.
        executor.execute(() -> {
                    receiptDao.insert(receipt);
                }
        );
    }

    /**
     * Both deletes run synchronously, the group row first and then the rentals for the same id.
     * They are not ordered with saves that are still queued.
     */
    public void deleteGroup(long id) {

        receiptDao.deleteById(id);
        rentalDao.deleteById(id);


    }


    public Owner findGroupByName(String id) {

        // The id string is passed to findByBienId.
        return receiptDao.findByBienId(id);
    }
}
