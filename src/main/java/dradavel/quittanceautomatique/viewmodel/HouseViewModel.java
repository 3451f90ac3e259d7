/*
 * Gives read-only access to Charge records through IrlDao, by listing them all, finding one by
 * description or finding one by id, with each call running on the caller's thread.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.List;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.IrlDao;
import dradavel.quittanceautomatique.model.Charge;

public class HouseViewModel extends AndroidViewModel {

    private IrlDao houseDao;

    public HouseViewModel(@NonNull Application application) {
        super(application);
        houseDao = DatabaseApp.getInstance(application).getIrlDao();
        Executors.newSingleThreadExecutor();
    }


    public List<Charge> getIrls() {
        // Blocking query for every Charge row.
        return houseDao.getAll();
    }

    public Charge findIrl(String name) {
        // The name argument is matched through getByDescription.
        return houseDao.getByDescription(name);
    }

    public Charge findIrlById(long id) {
        // Blocking lookup by numeric id.
        return houseDao.getById(id);
    }

}
