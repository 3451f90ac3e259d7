package dradavel.quittanceautomatique.database.dao;

import dradavel.quittanceautomatique.model.Countdown;

/**
 * Saved alarm states (Countdown rows of the NotificationSave table, keyed by the caller's id),
 * served by NotificationSaveDaoImpl.
 */
public interface SettingDao {
    void save(Countdown countdown);
    Countdown getById(int id);
}
