/*
 * Declares the operations on Property records: deleting one by object or by id, listing all or by
 * id as plain lists or observable LiveData, looking up and counting by name and id, and saving.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Property;

public interface LeaseDao {

    void delete(Property property);

    void deleteById(long id);

    LiveData<List<Property>> getAllLeasesLive();

    List<Property> getAllLeases();

    List<Property> getListById(long id);

    LiveData<List<Property>> getLiveById(long id);

    Property findByName(String name);

    int countByName(String name);

    int countByNameAndId(String name, Long id);

    int countById(long id);

    String findNameByIdAndName(String name, Long id);

    void save(Property method);
}
