/*
 * Wraps PropertyDao for Contract tenant records, with every call running on the caller's thread.
 * String ids are converted with Long.valueOf before querying, so non-numeric input throws
 * NumberFormatException. saveTenant pairs the insert with a follow-up update of linked rows.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.PropertyDao;
import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Payment;
import dradavel.quittanceautomatique.model.Invoice;

public class TenantViewModel extends AndroidViewModel {

    private PropertyDao tenantDao;

    public TenantViewModel(@NonNull Application application) {
        super(application);
        tenantDao = DatabaseApp.getInstance(application).getPropertyDao();
        Executors.newSingleThreadExecutor();
    }


    public List<Contract> getAllTenants() {
        // Blocking query for every Contract row.
        return tenantDao.getAll();
    }

    public Contract findTenant(Long localId) {
        // Blocking lookup by the boxed local id.
        return tenantDao.getById(localId);
    }

    public List<Contract> getTenants(String localName) {
        // May return several contracts for the same name.
        return tenantDao.findByName(localName);
    }

    public Contract findTenantByNameAndPhone(String localName, String phone) {
        // Both localName and phone are passed to getByNames.
        return tenantDao.getByNames(localName, phone);
    }

    public Contract findTenantByCode(String idLocataire, String currentTenantId) {
        // currentTenantId is parsed to a long before the lookup.
        return tenantDao.findByNameAndId(idLocataire, Long.valueOf(currentTenantId));
    }

    public LiveData<List<Contract>> watchTenants(String alert, String id) {
        // alert and the parsed id are passed to watchByNameAndId.
        return tenantDao.watchByNameAndId(alert, Long.valueOf(id));
    }

    public LiveData<List<Contract>> watchTenantsByOwner(String id, String idBien) {
        // Same shape as watchTenants, routed to watchByNameAndIdAlt.
        return tenantDao.watchByNameAndIdAlt(id, Long.valueOf(idBien));
    }


    public List<Contract> getTenantsByHouse(String idBien) {

        // idBien is parsed to a long; a non-numeric value throws before any query.
        return tenantDao.findAllFor(Long.valueOf(idBien));

    }

    /**
     * Inserts the contract, then pushes model.getCaution() through updateValue if Payment rows
     * exist for model.getId(). Returns the id from insert.
     */
    public long saveTenant(Contract model) {

        long id = tenantDao.insert(model);

        // The lookup and the update use model.getId(), not the id returned by insert.
        List<Invoice> payments = tenantDao.getItemsFor(model.getId());
        // With an empty list no update is made and only the insert takes effect.
        if (payments.size() > 0) {
            tenantDao.updateValue(model.getId(), model.getCaution());
        }

        return id;
    }

    public void deleteTenantsByName(String localName) {
        // Synchronous delete of every contract matching the name.
        tenantDao.deleteByName(localName);
    }

    public void deleteTenant(long id) {
        // Synchronous delete by id on the caller's thread.
        tenantDao.deleteById(id);
    }

    public List<Payment> getPaymentsForTenant(long id) {
        // Blocking query for the Payment details of one tenant id.
        return tenantDao.getDetailsFor(id);
    }

}
