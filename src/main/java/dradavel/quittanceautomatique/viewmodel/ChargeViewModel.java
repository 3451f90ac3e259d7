/*
 * Wraps NewsFeedDao for Account records. Inserts and deletes by id are queued on a background
 * executor, while the counts run synchronously on the caller's thread. No onCleared override shuts
 * the executor down, so queued writes still run after the view model is cleared.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.NewsFeedDao;
import dradavel.quittanceautomatique.model.Account;

public class ChargeViewModel extends AndroidViewModel {

    private NewsFeedDao chargeDao;
    private ExecutorService executor;

    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, at most one worker thread
     * exists, so queued tasks run one at a time in submission order.
     */
    public ChargeViewModel(@NonNull Application application) {
        super(application);
        chargeDao = DatabaseApp.getInstance(application).getNewsFeedDao();
        // One thread that ends when idle: a search feed is inserted from the parser's reply,
        // which may come after the news screen is gone.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }


    /**
     * Shares the single queue with deleteFeed, so their relative order is kept.
     */
    public void insertFeed(Account event) {
        executor.execute(() -> {
                    chargeDao.insert(event);
                }
        );
    }

    /**
     * Blocking count on the caller's thread; it does not include inserts still waiting in the
     * queue.
     */
    public int countFeeds() {

        return chargeDao.count();

    }

    /**
     * The id string is passed unchanged to countByUrl.
     */
    public int countFeedsWithUrl(String id) {
        return chargeDao.countByUrl(id);
    }

    /**
     * Queued behind any earlier insertFeed, so an insert followed by a delete of the same id is
     * applied in that order.
     */
    public void deleteFeed(long id) {
        executor.execute(() -> {
                    chargeDao.deleteById(id);
                }
        );
    }
}
