/*
 * Shows a list of news articles gathered from the stored feeds, and seeds a first feed when the
 * store is empty. onCreateView gets the fragment-scoped view models, wires the add button to
 * AddFeedClickListener, passes articles from newsViewModel into NewsFeedAdapter and triggers a
 * refresh. With no feed stored yet, it inserts a Google News search for the localized Immobilier
 * string, built from the device country and language, and refreshes again. The helper listener
 * classes read this fragment's fields directly, so those fields must be set before any dialog can
 * open.
 */
package dradavel.quittanceautomatique;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import dradavel.quittanceautomatique.adapter.NewsFeedAdapter;
import dradavel.quittanceautomatique.model.Account;
import dradavel.quittanceautomatique.viewmodel.ChargeViewModel;
import dradavel.quittanceautomatique.viewmodel.FeedViewModel;

public class RssOverviewFragment extends Fragment {
    private Button addFeedButton;
    /**
     * Package-private, like the fields below, because the dialog listeners and runnables read them
     * through their fragment reference.
     */
    FirebaseAnalytics analytics;
    /**
     * Used for the stored feeds as Account rows: counting them, checking duplicates and inserting.
     */
    ChargeViewModel feedViewModel;
    /**
     * Source of the observed article list; refreshFeeds is called after every feed change.
     */
    FeedViewModel newsViewModel;
    Spinner feedSpinner;
    NewsFeedAdapter feedAdapter;

    public RssOverviewFragment() {
        new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rss_ovreview, container, false);
        analytics = FirebaseAnalytics.getInstance(getContext());
        analytics.setCurrentScreen(getActivity(), "RSSOverviewFragment", "RSSOverviewFragment");
        getActivity().setTitle(getString(R.string.Dernières_news));
        PreferenceManager.getDefaultSharedPreferences(getContext());
        final TextView feedContentText = root.findViewById(R.id.tvFeedContent);
        final TextView feedTitleText = root.findViewById(R.id.tvFeedTitle);
        final ImageView feedImageView = root.findViewById(R.id.ivFeedImage);
        final TextView feedDatetText = root.findViewById(R.id.tvFeedPubDate);
        addFeedButton = root.findViewById(R.id.bAddFeed);
        feedSpinner = root.findViewById(R.id.spAddFeed);
        // Scoped to this fragment, so the listeners and the adapter all share these same
        // instances.
        feedViewModel = ViewModelProviders.of(this).get(ChargeViewModel.class);
        newsViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
        addFeedButton.setOnClickListener(new AddFeedClickListener(this));
        // The lambda reads feedAdapter when it runs; LiveData delivers only once the fragment is
        // started, which is after the assignment below.
        newsViewModel.getArticles().observe(this, articles -> feedAdapter.setItems(articles));

        feedAdapter = new NewsFeedAdapter(getActivity(), newsViewModel, feedViewModel, analytics);
        final RecyclerView feedsList = root.findViewById(R.id.rvPiecesLis);
        feedsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedsList.setItemAnimator(new DefaultItemAnimator());
        feedsList.setAdapter(feedAdapter);

        newsViewModel.refreshFeeds();
        // The default is added only while no feed is stored, so a store emptied later gets it
        // again the next time the view is created.
        if(feedViewModel.countFeeds() == 0) {
            Log.d("RSS", "RSS feeds empty. Adding default one");
            final Configuration configuration = getResources().getConfiguration();
            final Locale locale = configuration.locale;
            String country = locale.getCountry();
            String language = locale.getLanguage();
            String feedUrl;

            Log.d("locales", "Country: " + country + " / language: " + language);
            // A French device in France, for instance, gets hl=fr&gl=FR&ceid=FR:fr appended to the
            // search for the localized string.
            feedUrl = "https://news.google.com/rss/search?q=" + getContext().getString(R.string.Immobilier) + "&hl=" + language + "&gl=" + country + "&ceid="+country+":"+language;
            String feedTitle = "Google News - " + getContext().getString(R.string.Immobilier);
            feedViewModel.insertFeed(new Account(feedUrl, feedTitle));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            newsViewModel.refreshFeeds();
            feedAdapter.notifyDataSetChanged();

        } else {
            Log.d("RSS", "RSS feeds already initiated");
        }
        return root;
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
