/*
 * Robolectric tests of the news screen, run against a local HTTP server that serves two RSS feeds
 * and one HTML page. The setup starts the server; each test stores feeds through NewsFeedDao or
 * the add-feed dialogs, opens RssOverviewFragment in a bare FragmentActivity, and polls with
 * waitFor until loads and database writes show in the adapter. Rows are read by binding adapter
 * positions directly. The last test calls NewsReceiver by hand and checks the notification it
 * posts and the alarm it schedules.
 */
package dradavel.quittanceautomatique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dradavel.quittanceautomatique.database.dao.DatabaseApp;
import dradavel.quittanceautomatique.database.dao.NewsFeedDao;
import dradavel.quittanceautomatique.model.Account;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * The shared application context, used for the database singleton, string resources and system
     * services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private NewsFeedDao feeds;
    private HttpServer server;
    /**
     * Set in the setup before any item is built, because every item link is built from it.
     */
    private String base;
    /**
     * Kept so a test can read the activities that a row click started.
     */
    private FragmentActivity host;

    /** Feed a: twelve articles, newest first (Dec 12 .. Dec 1); feed b: the newest one and an undated one. */
    @Before
    public void serveTwoFeeds() throws Exception {
        feeds = DatabaseApp.getInstance(context).getNewsFeedDao();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder a = new StringBuilder();
        // Counting down puts A12 first in the XML, so feed a is already newest-first as served.
        for (int day = 12; day >= 1; day--) {
            a.append(item("A" + day, "2026-12-" + day));
        }
        serve("/a.xml", a.toString());
        // The null day produces a pubDate that no date parser can read, which gives the undated
        // article.
        serve("/b.xml", item("B new", "2026-12-20") + item("B undated", null));
        // Answers 200 with plain HTML, so a URL can be reached but fails to parse as RSS.
        server.createContext("/page.html", exchange -> {
            byte[] page = "<html><body>Not a feed</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
    }

    /**
     * Builds one RSS item whose guid is the title and whose link is base plus the title with
     * spaces turned to underscores; for example, "B new" links to base + "/B_new", which the click
     * test expects.
     */
    private String item(String title, String day) throws Exception {
        // RFC 822 form with English month names, so the output does not depend on the device
        // locale.
        SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        rfc.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = day == null ? "sometime last week"
                : rfc.format(new SimpleDateFormat("yyyy-M-d").parse(day));
        return "<item><title>" + title + "</title><link>" + base + "/" + title.replace(' ', '_')
                + "</link><pubDate>" + date + "</pubDate><guid>" + title + "</guid></item>";
    }

    /**
     * Registers a handler for path that always returns the same RSS 2.0 document; the channel
     * title is the path, which differs from the titles the tests store.
     */
    private void serve(String path, String items) {
        // The body is encoded once, so the Content-Length sent equals the number of bytes written.
        byte[] body = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + path + "</title>"
                + items + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void stop() throws Exception {
        // A delay of 0 stops the server at once, so the next test's setup can create a new one.
        server.stop(0);
        TestLeases.close();
    }

    /**
     * Polls for up to 500 rounds, about five seconds. Each round runs the work queued on the main
     * looper and then sleeps, so background loads can post their results. The final assert turns a
     * timeout into a test failure instead of a hang.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The news screen as MainActivity hosts it (MainActivity's onCreate sets the preferences it reads). */
    private RssOverviewFragment open() {
        // The host is a plain FragmentActivity, so the static preferences that the fragment reads
        // are set here by hand.
        MainActivity.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RssOverviewFragment fragment = new RssOverviewFragment();
        // commitNow attaches the fragment at once, so its view and feedAdapter exist when this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Binds row {@code position} through the adapter, as the list does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RssOverviewFragment fragment, int position) {
        // Used only as the parent for creating holders. Positions do not need to be laid out on
        // screen.
        RecyclerView list = fragment.getView().findViewById(R.id.rvPiecesLis);
        RecyclerView.Adapter adapter = fragment.feedAdapter;
        // Raw types let this work whatever holder type the adapter declares.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads the title text of every adapter position in order, through row().
     */
    private static List<String> titles(RssOverviewFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.feedAdapter.getItemCount(); i++) {
            titles.add(((TextView) row(fragment, i).findViewById(R.id.tvFeedTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void firstOpeningStoresTheDeviceLanguageGoogleNewsFeed() throws Exception {
        // The table starts empty, so opening the screen stores one default Google News search
        // built from the fr-rFR locale.
        open();
        waitFor(() -> feeds.count() == 1);
        Account feed = feeds.getAll().get(0);
        // hl, gl and ceid all come from the language and country set by the qualifiers.
        assertEquals("https://news.google.com/rss/search?q=Immobilier&hl=fr&gl=FR&ceid=FR:fr", feed.getFeedUrl());
        assertEquals("Google News - Immobilier", feed.getTitle());
    }

    @Test
    public void articlesOfEveryFeedNewestFirstTenPerFeedUndatedLastAndAClickOpensTheLink() throws Exception {
        feeds.insert(new Account(base + "/a.xml", "Feed A"));
        feeds.insert(new Account(base + "/b.xml", "Feed B"));
        RssOverviewFragment fragment = open();
        // 12 is ten articles from feed a plus both of feed b's two articles.
        waitFor(() -> fragment.feedAdapter.getItemCount() == 12);
        // B new (Dec 20) is newer than A12, feed a is cut to its newest ten (A3 is kept and A2 and
        // A1 are dropped), and the article with an unreadable date sorts after all dated ones.
        assertEquals(List.of("B new", "A12", "A11", "A10", "A9", "A8", "A7", "A6", "A5", "A4", "A3", "B undated"),
                titles(fragment));
        // The row shows the feed title stored in the database, "Feed A", rather than the channel
        // title the server sends.
        assertEquals("Feed A", ((TextView) row(fragment, 1).findViewById(R.id.tvFeedContent)).getText().toString());

        // Clicking a title starts an ACTION_VIEW intent on that article's link.
        row(fragment, 0).findViewById(R.id.tvFeedTitle).performClick();
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "/B_new", view.getDataString());
    }

    @Test
    public void aRefreshMadeBeforeTheFirstLoadAnsweredListsEachArticleOnce() throws Exception {
        feeds.insert(new Account(base + "/b.xml", "Feed B"));
        RssOverviewFragment fragment = open();
        // Called before the first load has answered, so two loads are in flight at once.
        fragment.newsViewModel.refreshFeeds(); // as adding or deleting a feed does
        // Waits until position 0 reports view type 1, then keeps running the looper so a second,
        // late result can still arrive.
        waitFor(() -> fragment.feedAdapter.getItemViewType(0) == 1);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each of feed b's two articles appears once, even after two loads.
        assertEquals(List.of("B new", "B undated"), titles(fragment));
    }

    /**
     * Opens the add dialog for the custom-feed choice, types the title and URL, and presses OK.
     * The dialog is returned so callers can check whether it closed.
     */
    private AlertDialog addCustomFeed(RssOverviewFragment fragment, String url) {
        ((Spinner) fragment.getView().findViewById(R.id.spAddFeed)).setSelection(8); // Personnalisé
        fragment.getView().findViewById(R.id.bAddFeed).performClick();
        // Runs the click's queued work so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etTitle)).setText("Feed A");
        ((EditText) dialog.findViewById(R.id.etURL)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aCustomFeedIsStoredWhenItParsesAndAStoredUrlGetsTheNotice() throws Exception {
        RssOverviewFragment fragment = open();
        AlertDialog dialog = addCustomFeed(fragment, base + "/a.xml");
        // The feed is stored only after its URL has been fetched and parsed, and the dialog closes
        // after that.
        waitFor(() -> feeds.countByUrl(base + "/a.xml") == 1 && !dialog.isShowing());
        // 10 is feed a's twelve articles capped at ten per feed.
        waitFor(() -> fragment.feedAdapter.getItemCount() == 10);

        addCustomFeed(fragment, base + "/a.xml");
        shadowOf(Looper.getMainLooper()).idle();
        // A second add of the same URL shows an alert titled with the "already exists" string, and
        // no second row is stored.
        assertEquals(context.getString(R.string.Le_fil_d_actualité_existe_deja),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, feeds.countByUrl(base + "/a.xml"));
    }

    @Test
    public void aGoogleNewsSearchAlreadyStoredGetsTheNotice() throws Exception {
        RssOverviewFragment fragment = open();
        // The first opening has already stored the default search for "Immobilier".
        waitFor(() -> feeds.count() == 1); // the default search, "Immobilier"
        ((Spinner) fragment.getView().findViewById(R.id.spAddFeed)).setSelection(7); // Recherche Google News
        fragment.getView().findViewById(R.id.bAddFeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.etSearch)).setText("Immobilier");
        // The same search term maps to a URL that is already stored, so the notice is shown and
        // the count stays at one.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.Le_fil_d_actualité_existe_deja),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, feeds.count());
    }

    @Test
    public void aUrlThatIsNotAFeedIsRefused() throws Exception {
        RssOverviewFragment fragment = open();
        AlertDialog dialog = addCustomFeed(fragment, base + "/page.html");
        String refused = context.getString(R.string.L_adresse_fournie_ne_correspond_pas_a_un_flus_rss);
        // The HTML page is fetched but refused with a toast, and the dialog stays open so the URL
        // can be changed.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(0, feeds.countByUrl(base + "/page.html"));
    }

    @Test
    public void deletingAnArticleRemovesItsFeedAfterConfirmation() throws Exception {
        feeds.insert(new Account(base + "/a.xml", "Feed A"));
        feeds.insert(new Account(base + "/b.xml", "Feed B"));
        RssOverviewFragment fragment = open();
        waitFor(() -> fragment.feedAdapter.getItemCount() == 12);

        // Position 0 is "B new", so its delete icon targets feed b.
        row(fragment, 0).findViewById(R.id.ivDelete).performClick(); // "B new"
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The whole feed is removed after the dialog is confirmed, leaving feed a's ten articles.
        waitFor(() -> feeds.count() == 1 && fragment.feedAdapter.getItemCount() == 10);
        assertEquals("Feed A", feeds.getAll().get(0).getTitle());
        assertFalse(titles(fragment).contains("B new"));
    }

    @Test
    public void theNewsAlarmPostsANotificationOpeningTheNewsAndArmsTheNextDay() {
        // Called directly with an empty intent, as an alarm delivery would.
        new NewsReceiver().onReceive(context, new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NewsReceiver.newsNotificationId);
        // The saved intent inside the notification's PendingIntent, read through the Robolectric
        // shadow.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The "fragment" extra tells MainActivity which screen to open.
        assertEquals("actualites", opened.getStringExtra("fragment"));

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The receiver schedules its next run with an alarm whose PendingIntent targets
        // NewsReceiver again.
        Intent next = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NewsReceiver.class.getName(), next.getComponent().getClassName());
    }
}
