/*
 * Contract to insert and delete Contact2 records, count them by bienId, and observe the matching
 * list as LiveData.
 */
package dradavel.quittanceautomatique.database.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import dradavel.quittanceautomatique.model.Contact2;

public interface PieceDao {

    void insert(Contact2 piece);

    public void deleteById(long pieceId);

    LiveData<List<Contact2>> findByBienId(String bienId);

    public int countByBienId(String bienId);
}
