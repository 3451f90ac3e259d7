/*
 * Gives screens access to QuittanceDao's Receipt2 lease records, Invoice summaries and DateDisplay
 * statistics. These come as LiveData streams, blocking lists and lookups, and int counts and sums
 * filtered by a long min/max range and, where given, a property id, name list or payment status.
 * The single-thread executor is created in the constructor and shut down in onCleared.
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
import dradavel.quittanceautomatique.database.dao.QuittanceDao;
import dradavel.quittanceautomatique.model.DateDisplay;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Receipt2;

/**
 * QuittanceDao access. validateIncome and deleteLease are queued on one background thread.
 * deleteLeasesByName, deleteLeasesForHouse, insertSummary and every read run on the caller's
 * thread.
 */
public class LeaseViewModel extends AndroidViewModel {

    private QuittanceDao leaseDao;
    private ExecutorService executor;

    public LeaseViewModel(@NonNull Application application) {
        super(application);
        leaseDao = DatabaseApp.getInstance(application).getQuittanceDao();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Queued updates and deletes still finish, but validateIncome or deleteLease called
        // afterwards is rejected with RejectedExecutionException.
        executor.shutdown();
    }


    /**
     * Apart from parsing the date, every argument is passed to updateValues unchanged. The update
     * shares the queue with deleteLease, so the two are applied in call order.
     */
    public void validateIncome(Long incomeId, String dateValidated, float loyer, float charges, int modePaiement,
                            String commentaires, float restantDu) {
        executor.execute(() -> {

                    // dateValidated must hold a decimal long. parseLong runs on the background
                    // thread, so a bad value throws NumberFormatException there, where the caller
                    // can't catch it.
                    leaseDao.updateValues(incomeId, Long.parseLong(dateValidated), loyer, charges, modePaiement, commentaires, restantDu);

                }
        );
    }

    /**
     * rentalId and the int status are both passed to watchByTextAndCode.
     */
    public LiveData<List<Receipt2>> watchLeases(String rentalId, int status) {
        return leaseDao.watchByTextAndCode(rentalId, status);
    }

    /**
     * The LiveData covers statistics between min and max for every property.
     */
    public LiveData<List<DateDisplay>> watchStatistics(long min, long max) {
        return leaseDao.watchByRange(min, max);
    }

    public int countLeases() {

        // Blocking count on the caller's thread, so it can miss a queued delete.
        return leaseDao.count();
    }

    public LiveData<List<Receipt2>> watchAllLeases() {
        return leaseDao.watchRecords();
    }

    public LiveData<List<Invoice>> watchSummaries() {
        return leaseDao.watchAll();
    }

    /**
     * Blocking counterpart of watchSummaries.
     */
    public List<Invoice> getSummaries() {
        return leaseDao.getAll();
    }

    /**
     * Same as watchStatistics, narrowed to a single rentalId.
     */
    public LiveData<List<DateDisplay>> watchStatisticsFor(String rentalId, long min, long max) {
        return leaseDao.watchByTextAndRange(rentalId, min, max);
    }

    /**
     * Same range query as watchStatistics, narrowed to the names in the given list.
     */
    public LiveData<List<DateDisplay>> watchStatisticsForNames(List<String> names, long min, long max) {
        return leaseDao.watchByTextsAndRange(names, min, max);
    }

    public LiveData<List<Receipt2>> watchLeasesByTenant(String tenantId) {

        // The tenantId string is passed to watchByText.
        return leaseDao.watchByText(tenantId);

    }

    public void deleteLease(long id) {
        executor.execute(() -> {
                    // Queued behind any earlier validateIncome, so an update followed by a delete
                    // of the same record is applied in that order.
                    leaseDao.deleteById(id);
                }
        );


    }

    public int getTotalForBien(long min, long max, String paymentStatus) {
        // paymentStatus is a single string filter; getTotalForBiens is the list form.
        return leaseDao.sumIncomeByProperty(min, max, paymentStatus);
    }

    public int sumPending(long min, long max) {
        // Only the date range filters this sum.
        return leaseDao.sumPending(min, max);
    }

    public int sumRent(long min, long max, String idBien) {
        // Sums rent alone for one property over the range; sumRentAndCharges covers every
        // property.
        return leaseDao.sumRentByProperty(min, max, idBien);
    }

    public int sumRentAndCharges(long min, long max) {

        // Only the date range is applied, with no property filter.
        return leaseDao.sumRentAndCharges(min, max);

    }

    public int sumOtherIncome(long min, long max, String idBien) {

        // Same argument order as sumRent, ending with the property id.
        return leaseDao.sumOtherIncomeByProperty(min, max, idBien);

    }

    /**
     * The float sum comes straight from sumChargesByLease for the given range and id.
     */
    public float sumChargesForLease(long min, long max, long id) {
        return leaseDao.sumChargesByLease(min, max, id);
    }

    public List<DateDisplay> getStatistics(String id) {
        // Blocking list of statistics for the given id.
        return leaseDao.getListByText(id);
    }

    public int countLeasesForHouse(long currentBienId) {

        // Blocking count for one house id.
        return leaseDao.countForId(currentBienId);
    }

    public void deleteLeasesByName(String tenantName) {
        // Runs synchronously, so it is not ordered with a deleteLease still in the queue.
        leaseDao.deleteByText(tenantName);
    }

    public Receipt2 findLease(long id) {
        // Blocking lookup of one Receipt2 by id.
        return leaseDao.getRecord(id);
    }

    public int getTotalForBiens(long min, long max, List<String> paymentStatus) {
        // The payment statuses are passed as a list, so one query covers several statuses.
        return leaseDao.sumIncomeByProperties(min, max, paymentStatus);
    }

    public int countLeasesForTenant(long min, long max) {
        // Despite the name, only the min and max bounds are passed.
        return leaseDao.countByIds(min, max);
    }

    public void deleteLeasesForHouse(long currentBienId) {
        // Synchronous removal through removeById on the caller's thread.
        leaseDao.removeById(currentBienId);
    }

    public int sumCharges(long min, long max, String idBien) {

        // Int sum of charges per property, unlike the float sum of sumChargesForLease.
        return leaseDao.sumChargesByProperty(min, max, idBien);

    }

    public int countLeasesByName(String leaseTitle) {
        // Blocking count of records for the given title.
        return leaseDao.countByName(leaseTitle);
    }

    public Invoice findSummary(Long id) {
        // Blocking lookup of one Invoice by boxed id.
        return leaseDao.getById(id);
    }

    public long insertSummary(Invoice statistic) {
        // Returns the id from insertEntry at once, because the insert runs on the caller's thread.
        return leaseDao.insertEntry(statistic);
    }
}
