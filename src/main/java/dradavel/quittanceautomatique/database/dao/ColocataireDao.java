package dradavel.quittanceautomatique.database.dao;

import java.util.List;

import dradavel.quittanceautomatique.model.Payment;

/**
 * Maps Payment rows in the Colocataire table.
 */
public interface ColocataireDao {

    // inserts or replaces a row in Colocataire
    // returns the row id of the inserted row
    long insert(Payment payment);

    void deleteById(long id);

    /**
     * Runs synchronously; an idLocation with no rows gives an empty list.
     */
    List<Payment> getByLocation(long idLocation);
}
