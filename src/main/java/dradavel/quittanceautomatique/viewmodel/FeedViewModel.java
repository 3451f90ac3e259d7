/*
 * Loads RSS articles for every stored account feed and publishes them as one list through
 * LiveData. refreshFeeds reads the accounts from the database and starts one Parser per feed URL.
 * Each completed parse calls addArticles, which keeps at most ten articles, rewrites their dates
 * as epoch milliseconds, tags them with the account id and title, and posts the shared list. A
 * generation counter drops results from a refresh that a newer refresh has superseded.
 */
package dradavel.quittanceautomatique.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prof.rssparser.Article;
import com.prof.rssparser.Channel;
import com.prof.rssparser.OnTaskCompleted;
import com.prof.rssparser.Parser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.NewsFeedDao;
import dradavel.quittanceautomatique.model.Account;

public class FeedViewModel extends AndroidViewModel {
    private NewsFeedDao feedDao;
    private MutableLiveData<List<Article>> feeds = new MutableLiveData<>();
    /**
     * Collects the articles of all feeds for the current refresh; it is cleared when a refresh
     * starts and posted whole after each feed is added.
     */
    ArrayList<Article> articles = new ArrayList<>();
    /**
     * Each refresh increments this; a parse callback adds its articles only if the counter still
     * equals the value captured when its refresh began.
     */
    private int refreshGeneration = 0;

    public FeedViewModel(Application application) {
        super(application);
        feedDao = DatabaseApp.getInstance(application).getNewsFeedDao();
        Executors.newSingleThreadExecutor();
    }

    public void refreshFeeds() {
        articles.clear();
        // Example: if refresh 1 is still parsing when refresh 2 starts, generation becomes 2, and
        // refresh 1's late callbacks compare 1 with 2 and drop their articles.
        final int generation = ++refreshGeneration;

        List<Account> feeds = feedDao.getAll();
        for (int i = 0; i < feeds.size(); i++) {
            // The account's feed URL is the link to load, and its title is the title
            // stamped on each article.
            String link = feeds.get(i).getFeedUrl();
            String name = feeds.get(i).getTitle();
            // These are held in effectively final locals so the anonymous callback can still use
            // them after the loop has moved on.
            long id = feeds.get(i).getId();

            Log.d("RSS", "Load feed from web: " + feeds.get(i).getFeedUrl()  + " .");
            // Get all the articles of an RSS feed
            Parser cf = new Parser();
            cf.onFinish(new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(Channel feed) {
                    Log.d("RSS", "Get feed from web:" + feed.getTitle());
                    if (generation == refreshGeneration)
                        addArticles(feed, id, name);
                }

                // A failed feed adds no articles and does not stop the other feeds.
                @Override
                public void onError(Exception e) {

                }

            });
            cf.execute(link);
        }
    }



    /**
     * Returns the same LiveData on every call, and observers receive the combined list each time a
     * feed finishes.
     */
    public LiveData<List<Article>> getArticles() {
        if (feeds == null)
            feeds = new MutableLiveData<>();
        return (LiveData<List<Article>>) feeds;
    }



    private void addArticles(Channel feed, long feedId, String feedTitle) {

        Log.d("RSS", "Nombre d'article à ajouter pour " + feed.getTitle()+ " : " + feed.getArticles().size());

        // Takes the first ten articles, or all of them when the feed has fewer; for example, 25
        // articles give 10 and 4 give 4.
        int limit = 10;
        if (feed.getArticles().size() < 10)
            limit = feed.getArticles().size();
        for (int j = 0; j < limit; j++) {
            // Parses the weekday-prefixed pubDate form, and the result is stored back as epoch
            // milliseconds in string form.
            DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            Date d;
            try {
                d = df.parse(feed.getArticles().get(j).getPubDate());
                feed.getArticles().get(j).setPubDate(String.valueOf(d.getTime()));
            } catch (ParseException e1) {
                try {
                    // Fallback pattern for dates written without the weekday prefix.
                    DateFormat df2 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                    d = df2.parse(feed.getArticles().get(j).getPubDate());
                    feed.getArticles().get(j).setPubDate(String.valueOf(d.getTime()));
                } catch (ParseException e2) {
                    Log.d("RSS", "Date parsing error !");
                    e2.printStackTrace();
                    // An undated article is still listed, last, as the epoch's start.
                    feed.getArticles().get(j).setPubDate("0");
                }
            }

            // Author and content fields are reused to carry the account id and title, so each
            // article keeps track of the account it came from.
            feed.getArticles().get(j).setAuthor(String.valueOf(feedId));
            feed.getArticles().get(j).setContent(feedTitle);

            articles.add(feed.getArticles().get(j));
        }
        // postValue can be called from any thread, and because the same list object is posted each
        // time, observers see every feed added so far.
        this.feeds.postValue(articles);
    }
}
