/*
 * Declares the operations on Billing records: insertion, lookups by id, by description and amount
 * or by id and label, deletion by id or name, a count and a LiveData list filtered by bienId and
 * contract id, and integer sums between a start and end date filtered by bienId, type or several
 * bienIds.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Billing;

public interface ReceiptDao {
    void insert(Billing billing);
    Billing findById(Long receiptId);
    Billing findByNameAndAmount(String description, float amount);
    List<Billing> findByIdAndLabel(Long receiptId, String label);
    void deleteById(long receiptId);
    void deleteByName(String recieptLabel);

    int countByIds(long bienId, long contractId);

    LiveData<List<Billing>> observeByIds(long idBien, long idContrat, String period );

    int sumTenantTaxes(long startDate, long endDate, String bienId);

    int sumByType(long startDate, long endDate, String bienId, String type);

    /**
     * invoiceId is a String here, but a long in updateInvoidId.
     */
    List<String> listNamesByIds(long bienId, long contractId, String invoiceId);
    int sumByProperty(long startDate, long endDate, String bienId);

    int sumByProperties(long startDate, long endDate, List<String> bienIds, String bienId);
}
