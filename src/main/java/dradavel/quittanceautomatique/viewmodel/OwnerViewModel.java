/*
 * Merges two owner stores: a default owner kept as "proprietaire*" preference entries and
 * identified by id 200, and Owner2 rows in OwnerDao. saveOwner chooses the store by id, and
 * getOwnersWithPreferences puts a preference-built owner with id 200 ahead of the DAO rows.
 * getOwner and checkOwnerNameAvailable fall back to the preference owner or to id 200 whenever
 * SubscriptionManager.shouldShowAds is true. Only deleteOwner goes through the executor; every
 * other DAO call runs on the caller's thread.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.OwnerDao;
import dradavel.quittanceautomatique.helpers.SubscriptionManager;
import dradavel.quittanceautomatique.model.Owner2;

public class OwnerViewModel extends AndroidViewModel {

    private OwnerDao ownerDao;
    private ExecutorService executor;

    public OwnerViewModel(@NonNull Application application) {
        super(application);
        ownerDao = DatabaseApp.getInstance(application).getOwnerDao();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown() lets an already queued delete finish before the thread ends
        executor.shutdown();
    }


    /**
     * Returns 200 for the preference owner and the DAO insert result otherwise.
     */
    public long saveOwner(Owner2 owner) {


        // id 200 marks the owner kept in the preferences
        if (owner.getId() == 200) {

            // Uses the application's default preferences, the same store that getOwner and
            // getOwnersWithPreferences read.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplication().getBaseContext()).edit();
            editor.putString("proprietaireAdresse", owner.getAddress());
            editor.putString("proprietairePhone", owner.getPhone());
            editor.putString("proprietaireEmail", owner.getEmail());
            editor.putString("proprietaireName", owner.getName());
            editor.putString("proprietaireIban", owner.getIban());
            editor.putString("proprietaireBic", owner.getBic());
            // Stored as a long under proprietaireWebId and read back with a default of 0 when
            // absent.
            editor.putLong("proprietaireWebId", owner.getSourceId());
            // commit writes synchronously, so a getOwner(200) call right after sees the new
            // values.
            editor.commit();

            return 200l;

        } else {

            // Synchronous insert on the caller's thread.
            return ownerDao.insert(owner);

        }
    }


    public LiveData<List<Owner2>> watchOwners() {

        // Contains only DAO rows; the preference owner is not part of this LiveData.
        return ownerDao.getAllLive();
    }

    public int countOwners() {
        return ownerDao.count();
    }

    public void deleteOwner(long id) {
        executor.execute(() -> {
                    ownerDao.deleteById(id);
                }
        );
    }


    public List<Owner2> getOwnersWithPreferences(Context context) {

        // get owner from preferences base infos
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Blocking query; list.add below needs the DAO to return a mutable list.
        List<Owner2> list = ownerDao.getAll();

        // Each missing preference key becomes "-", so this owner is built even when nothing has
        // been saved yet.
        Owner2 ownerFromPrefs = new Owner2(
                sharedPreferences.getString("proprietaireName", "-"),
                sharedPreferences.getString("proprietaireAdresse", "-"),
                sharedPreferences.getString("proprietairePhone", "-"),
                sharedPreferences.getString("proprietaireEmail", "-"),
                sharedPreferences.getString("proprietaireIban", "-"),
                sharedPreferences.getString("proprietaireBic", "-")
        );

        // create a transitory owner element for main preference
        ownerFromPrefs.setId(200);
        ownerFromPrefs.setSourceId(sharedPreferences.getLong("proprietaireWebId", 0l));

        // Inserted at index 0, so the preference owner is always first; for example 3 DAO rows
        // give a list of 4.
        list.add(0, ownerFromPrefs);

        return list;
    }

    /**
     * Returns 200 when name matches the stored proprietaireName ignoring case, or whenever
     * shouldShowAds is true. With no stored name the default "unknown" applies, so "Unknown" would
     * match. Otherwise the DAO's id for the name is returned.
     */
    public long checkOwnerNameAvailable(String name) {

        // check if name is not available. return ID
        if (name.equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(getApplication().getBaseContext()).getString("proprietaireName", "unknown")) || SubscriptionManager.shouldShowAds(getApplication().getBaseContext())) {

            return 200l;

        } else {

            return ownerDao.findIdByName(name);

        }

    }

    public Owner2 getOwner(long id) {


        // Unlike getOwnersWithPreferences, setId is not called here, so the returned owner's id is
        // whatever the Owner2 constructor leaves.
        if (id == 200 || SubscriptionManager.shouldShowAds(getApplication().getBaseContext())) {
            // keep preference value
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getBaseContext());

            Owner2 ownerFromPrefs = new Owner2(
                    sharedPreferences.getString("proprietaireName", "-"),
                    sharedPreferences.getString("proprietaireAdresse", "-"),
                    sharedPreferences.getString("proprietairePhone", "-"),
                    sharedPreferences.getString("proprietaireEmail", "-"),
                    sharedPreferences.getString("proprietaireIban", "-"),
                    sharedPreferences.getString("proprietaireBic", "-")
            );

            ownerFromPrefs.setSourceId(sharedPreferences.getLong("proprietaireWebId", 0l));

            return ownerFromPrefs;
        } else {
            // Blocking DAO lookup, reached only when id is not 200 and shouldShowAds is false.
            return ownerDao.getById(id);
        }

    }
}
