package dradavel.quittanceautomatique.database.dao;

import java.util.List;

import dradavel.quittanceautomatique.model.Charge;

/**
 * IRL index values (Charge rows of the Irl table), served by IrlDaoImpl. insert replaces the row
 * of a Charge whose id is already stored.
 */
public interface IrlDao {
    List<Charge> getAll();
    Charge getByDescription(String description);
    Charge getById(long id);
    void insert(Charge irl);
}
