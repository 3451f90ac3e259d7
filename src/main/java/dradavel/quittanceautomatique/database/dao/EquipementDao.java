/*
 * Contract for inserting a Tenant and for deleting or counting records by bienId.
 */
package dradavel.quittanceautomatique.database.dao;

import dradavel.quittanceautomatique.model.Tenant;

public interface EquipementDao {

    void insert(Tenant equipement);

    public void deleteByBienId(String bienId);

    public int countByBienId(String bienId);
}
