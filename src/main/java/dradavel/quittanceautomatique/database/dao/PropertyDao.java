package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Contract;
import dradavel.quittanceautomatique.model.Invoice;
import dradavel.quittanceautomatique.model.Payment;

/**
 * Leases (Contract rows of the Location table), served by LocationDaoImpl. idBien is the
 * property's text id; now is a yyyyMMdd number.
 */
public interface PropertyDao {
    long insert(Contract contract);
    void deleteById(Long id);
    LiveData<List<Contract>> watchByNameAndIdAlt(String idBien, Long now);
    Contract getById(Long id);
    Contract findByNameAndId(String idBien, Long now);
    LiveData<List<Contract>> watchByNameAndId(String idBien, Long now);
    List<Contract> findAllFor(Long now);
    List<Invoice> getItemsFor(Long locationId);
    List<Contract> findByName(String idBien);
    Contract getByNames(String locataireName, String idBien);
    List<Payment> getDetailsFor(long locationId);
    void deleteByName(String idBien);
    void updateValue(Long locationId, float value);
    List<Contract> getAll();
}
