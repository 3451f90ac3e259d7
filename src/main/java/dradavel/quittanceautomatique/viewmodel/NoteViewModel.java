/*
 * Wraps PieceDao for Contact2 notes attached to a property. Inserts and deletes by id are queued
 * on a single background thread, so they run in submission order, while watchNotes hands back the
 * DAO's query result directly. onCleared shuts the executor down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.PieceDao;
import dradavel.quittanceautomatique.model.Contact2;

public class NoteViewModel extends AndroidViewModel {

    private PieceDao noteDao;
    private ExecutorService executor;

    public NoteViewModel(@NonNull Application application) {
        super(application);
        noteDao = DatabaseApp.getInstance(application).getPieceDao();
        executor = Executors.newSingleThreadExecutor();
    }


    /**
     * Queued, so a watchNotes observer sees the note only after the task has run.
     */
    public void insertNote(Contact2 note) {

        executor.execute(() -> {
                    noteDao.insert(note);
                }
        );
    }

    public LiveData<List<Contact2>> watchNotes(String idBien) {
        // The idBien string is passed unchanged to findByBienId.
        return noteDao.findByBienId(idBien);
    }

    /**
     * Shares the queue with insertNote, keeping call order between the two.
     */
    public void deleteNote(long id) {
        executor.execute(() -> {
                    noteDao.deleteById(id);
                }
        );
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Queued tasks still finish; later insertNote or deleteNote calls are rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }
}
