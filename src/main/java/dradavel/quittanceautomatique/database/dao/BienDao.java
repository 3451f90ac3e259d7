/*
 * Declares insert, list, lookup by numeric id or string bienId, and delete by id for Owner
 * records.
 */
package dradavel.quittanceautomatique.database.dao;

import java.util.List;

import dradavel.quittanceautomatique.model.Owner;

public interface BienDao {
    void insert(Owner bien);
    List<Owner> getAll();
    Owner findById(long id);
    Owner findByBienId(String bienId);
    void deleteById(long id);
}
