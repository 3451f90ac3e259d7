package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.LineItem;

/**
 * Maps LineItem rows in the Travaux table.
 */
public interface TravauxDao {

    // inserts or replaces a row in Travaux
    // returns the row id of the inserted row
    long insert(LineItem lineItem);

    /**
     * Emits every Travaux row and recomputes when that table changes.
     */
    LiveData<List<LineItem>> getAll();

    void deleteById(long travauxId);

}
