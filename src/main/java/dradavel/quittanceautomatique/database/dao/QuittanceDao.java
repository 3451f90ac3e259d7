/*
 * Declares the income operations: inserts, field updates and deletes; reads of single rows and of
 * lists; and counts and sums over a from–to date range, narrowed to one property, a list of
 * properties or one lease. The methods that return LiveData hand observers lists to watch, while
 * their List or plain-value counterparts return a result straight away.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.DateDisplay;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Receipt2;

/**
 * Incomes (Invoice rows of the Income table), the pending and validated receipts built from them
 * (Receipt2) and the Bilan rows that merge them with expenses (DateDisplay). Served by
 * IncomeDaoImpl. Dates are yyyyMMdd numbers; a dateValidated of 0 marks an unpaid income.
 */
public interface QuittanceDao {
    long insertEntry(Invoice invoice);
    void deleteById(long incomeId);
    /**
     * Rewrites all payment fields of one income in a single call: the date validated, rent,
     * charges, payment mode, comments and remaining amount.
     */
    void updateValues(long incomeId, long dateValidated, float loyer, float charges, int modePaiement, String commentaires, float restantDu);
    /**
     * watchAll is the observable form of getAll.
     */
    LiveData<List<Invoice>> watchAll();
    List<Invoice> getAll();
    LiveData<List<Receipt2>> watchRecords();
    LiveData<List<Receipt2>> watchByText(String idBien);
    LiveData<List<Receipt2>> watchByTextAndCode(String idBien, int limit);
    /**
     * The three range watchers differ only in the filter: no property, one idBien, or a list of
     * them.
     */
    LiveData<List<DateDisplay>> watchByRange(long from, long to);
    LiveData<List<DateDisplay>> watchByTextAndRange(String idBien, long from, long to);
    List<DateDisplay> getListByText(String idBien);
    LiveData<List<DateDisplay>> watchByTextsAndRange(List<String> idBien, long from, long to);
    Invoice getById(Long incomeId);
    Invoice findById(long locationId);
    Invoice loadById(long locationId);
    void deleteByText(String idBien);
    void removeById(long locationId);
    int count();
    int countForId(long date);
    int countByIds(long locationId, long dateDue);
    int countByName(String idBien);
    /**
     * The sums per property and over several properties are declared as int and so return whole
     * numbers. The per-lease charge sum just below is a float.
     */
    int sumChargesByProperty(long from, long to, String idBien);
    int sumRentByProperty(long from, long to, String idBien);
    int sumIncomeByProperty(long from, long to, String idBien);
    float sumChargesByLease(long from, long to, long locationId);
    int sumRentAndCharges(long from, long to);
    /**
     * Takes several property ids at once and gives one total for all of them over the range.
     */
    int sumIncomeByProperties(long from, long to, List<String> idBien);
    int sumPending(long from, long to);
    int sumOtherIncomeByProperty(long from, long to, String idBien);
    long getTotalFor(long incomeId);
    String getTextById(long incomeId);
    long getLastIdFor(long incomeId);
    Receipt2 getRecord(long incomeId);
}
