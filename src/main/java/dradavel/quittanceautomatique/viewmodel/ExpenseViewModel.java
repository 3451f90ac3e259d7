/*
 * Wraps ReceiptDao for Billing expense records, with date ranges given as long bounds and totals
 * returned as int sums. Only deleteExpense is queued on the single-thread executor. saveExpense,
 * deleteExpenseByName and every read call the DAO on the caller's thread, so callers must pick the
 * thread for those calls themselves. onCleared shuts the executor down.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.ReceiptDao;
import dradavel.quittanceautomatique.model.Billing;

public class ExpenseViewModel extends AndroidViewModel {

    private ReceiptDao expenseDao;
    private ExecutorService executor;

    public ExpenseViewModel(@NonNull Application application) {
        super(application);
        expenseDao = DatabaseApp.getInstance(application).getReceiptDao();
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Passes the boxed idBien and the group label to findByIdAndLabel.
     */
    public List<Billing> findExpensesByGroup(Long idBien, String group) {
        return expenseDao.findByIdAndLabel(idBien, group);
    }


    /**
     * label is used both in the log line and as a query argument, together with the group list and
     * the date bounds.
     */
    public int getTotalForBiens(long dateMin, long dateMax, List<String> group, String label) {
        Log.d("ExpenseViewModel", "Retrieve expense for group " + label);
        return expenseDao.sumByProperties(dateMin, dateMax, group, label);
    }


    /**
     * Despite the name, only one date and the idBien are passed to countByIds.
     */
    public int countExpensesBetween(long date, long idBien) {
        return expenseDao.countByIds(date, idBien);
    }

    /**
     * from and to bound the range; idBien and type narrow the sum.
     */
    public int sumExpensesByType(long from, long to, String idBien, String type) {

        return expenseDao.sumByType(from, to, idBien, type);
    }


    public void saveExpense(Billing expense) {
        Log.d("ExpenseViewModel", "Save expense for " + expense.getTitle());

        // Runs synchronously on the caller's thread, not through the executor, so it is not
        // ordered with a deleteExpense that is still queued.
        expenseDao.insert(expense);
    }

    public LiveData<List<Billing>> watchExpenses(long dateMin, long dateMax, String targetBien) {


        // Returns the DAO's LiveData for the range and property unchanged.
        return expenseDao.observeByIds(dateMin, dateMax, targetBien);
    }

    public List<String> getExpenseNames(long dateMin, long dateMax, String targetBien) {


        // Blocking list of names for the range and property.
        return expenseDao.listNamesByIds(dateMin, dateMax, targetBien);

    }

    public int sumTenantTaxes(long dateMin, long dateMax, String targetBien) {


        // Blocking sum over the same range and property arguments as the other sums.
        return expenseDao.sumTenantTaxes(dateMin, dateMax, targetBien);

    }

    public int getTotalForBien(long dateMin, long dateMax, String targetBien) {


        return expenseDao.sumByProperty(dateMin, dateMax, targetBien);

    }

    public void deleteExpense(long id) {

        // Queued, so the row is still present for reads made right after this returns.
        executor.execute(() -> {
                    expenseDao.deleteById(id);
                }
        );
    }

    /**
     * The parameter named idBien is passed to findById.
     */
    public Billing findExpense(Long idBien) {
        return expenseDao.findById(idBien);
    }

    public void deleteExpenseByName(String expenseName) {

        // Synchronous delete on the caller's thread, unlike deleteExpense.
        expenseDao.deleteByName(expenseName);

    }

    public Billing findExpenseByNameAndAmount(String expenseName, float amount) {

        // Both the name and the float amount are passed to the DAO lookup.
        return expenseDao.findByNameAndAmount(expenseName, amount);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Already queued deletes finish; later deleteExpense calls are rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }
}
