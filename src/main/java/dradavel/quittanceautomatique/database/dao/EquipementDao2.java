/*
 * Declares the operations on Contact records keyed by an idBien string: lookups by idBien and
 * type, counts, inserts, deletions by description or by description and idBien, and an observable
 * list per idBien.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Contact;

public interface EquipementDao2 {
    public List<Contact> findByIdBienAndType(String idBien,String type);

    public void deleteByDescription(String description);

    public void insert(Contact contact);

    public void deleteByIdBienAndDescription(String description,String idBien);

    public int countByDescriptionAndIdBien(String description,String idBien);

    public int countByIdBien(String idBien);

    public LiveData<List<Contact>> observeByIdBien(String idBien);
}
