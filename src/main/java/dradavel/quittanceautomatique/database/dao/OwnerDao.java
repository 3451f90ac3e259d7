/*
 * Declares the owner data operations: read one by id or all, observe all, look up an id by name,
 * insert, delete by id and count.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Owner2;

public interface OwnerDao {

    Owner2 getById(long id);

    List<Owner2> getAll();

    LiveData<List<Owner2>> getAllLive();

    long findIdByName(String proprietaireName);

    long insert(Owner2 character);

    void deleteById(long characterId);

    int count();
}
