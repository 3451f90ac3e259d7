/*
 * Declares Room access to the Document table for Lease objects: one-shot and observable lookups by
 * idBien, lookup by id, insert, delete and counting.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Lease;

public interface DocumentDao {

    LiveData<List<Lease>> observeByBien(String idBien);

    // inserts or replaces a row in Document
    void insert(Lease user);

    void deleteById(long id);

    Lease getById(long documentId);

    List<Lease> getByBien(String idBien);

    LiveData<List<Lease>> observeIncomeByBien(String idBien);

    int countByBien(String idBien);
}
