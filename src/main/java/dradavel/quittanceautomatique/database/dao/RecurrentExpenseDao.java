/*
 * Declares how Lease2 records are inserted, fetched by id, listed in full or live by a string
 * bienId, and deleted singly or per bienId.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Lease2;

public interface RecurrentExpenseDao {

    void insert(Lease2 recurrentExpense);

    Lease2 findById(long id);

    LiveData<List<Lease2>> getLiveByBienId(String propertyId);

    void deleteById(long id);

    void deleteByBienId(String propertyId);

    List<Lease2> getAllRecurrentExpenses();
}
