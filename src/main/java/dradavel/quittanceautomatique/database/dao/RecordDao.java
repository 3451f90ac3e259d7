/*
 * Declares receipt data operations: read one by id or all, observe all, look up an id by name,
 * insert and delete by id.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Receipt;

public interface RecordDao {

    Receipt getById(long id);

    List<Receipt> getAll();

    LiveData<List<Receipt>> getAllLive();

    long findIdByName(String proprietaireName);

    long insert(Receipt character);

    void deleteById(long characterId);
}
