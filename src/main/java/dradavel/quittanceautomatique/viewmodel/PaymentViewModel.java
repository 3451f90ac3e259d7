/*
 * Wraps ColocataireDao for Payment rows. Inserts and deletes by id are queued on a single
 * background thread in submission order, while getPayments queries synchronously on the caller's
 * thread. onCleared shuts the executor down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.ColocataireDao;
import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.model.Payment;

public class PaymentViewModel extends AndroidViewModel {

    private ColocataireDao paymentDao;
    private ExecutorService executor;

    public PaymentViewModel(@NonNull Application application) {
        super(application);
        paymentDao = DatabaseApp.getInstance(application).getColocataireDao();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Queued, so getPayments called right after may not include this row yet.
     */
    public void insertPayment(Payment tenant) {
        executor.execute(() -> {
                    paymentDao.insert(tenant);
                }
        );
    }

    public List<Payment> getPayments(long id) {

        // Blocking query of the payments for the given location id.
        return paymentDao.getByLocation(id);
    }

    /**
     * Shares the queue with insertPayment, so an insert followed by a delete of the same id is
     * applied in that order.
     */
    public void deletePayment(long id) {
        executor.execute(() -> {
                    paymentDao.deleteById(id);
                }
        );
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Queued writes finish; later insertPayment or deletePayment calls are rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }

}
