/*
 * Shows RSS articles in a RecyclerView, newest first, with one placeholder row when the list is
 * empty. Each card shows the title, the formatted publication date with a shortened link, and the
 * content. Tapping the title or the content logs an analytics event and opens the link. A
 * background task fetches the linked page, reads its Open Graph image and loads it into the card
 * with Picasso. The delete icon, after confirmation, asks the charge view model to delete the feed
 * whose id is stored in the article's author field, then asks the feed view model to refresh.
 */
package dradavel.quittanceautomatique.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.prof.rssparser.Article;
import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;
import dradavel.quittanceautomatique.helpers.DateFormats;
import dradavel.quittanceautomatique.viewmodel.ChargeViewModel;
import dradavel.quittanceautomatique.viewmodel.FeedViewModel;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.NewsViewHolder> {

    private List<Article> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Used only for deleteFeed; afterwards the listener is asked to reload the feeds.
     */
    private ChargeViewModel dao;
    private FeedViewModel listener;
    private Context context;
    private FirebaseAnalytics analytics;

    public NewsFeedAdapter(Context context, FeedViewModel listener, ChargeViewModel dao, FirebaseAnalytics analytics) {
        this.context = context;
        this.listener=listener;
        this.dao=dao;
        this.analytics=analytics;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView, titleView, pubDateView;
        private ImageView imageView,deleteButton;

        NewsViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tvFeedContent);
            titleView = itemView.findViewById(R.id.tvFeedTitle);
            imageView = itemView.findViewById(R.id.ivFeedImage);
            pubDateView=itemView.findViewById(R.id.tvFeedPubDate);
            deleteButton=itemView.findViewById(R.id.ivDelete);
        }

        /**
         * getPubDate must be a decimal string of epoch milliseconds, or Long.parseLong throws
         * NumberFormatException. getLink must be non-null for the length check below.
         */
        void bind(final Article item) {
            if (item != null) {
                titleView.setText(item.getTitle());

                Calendar calendar= Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(item.getPubDate()));


                // Links longer than 25 characters are cut to their first 25 plus an ellipsis; for
                // example, a 40-character link shows 25 characters then "...". Shorter links
                // appear whole under the date.
                if (item.getLink().length()>25) {
                    pubDateView.setText(DateFormats.formatDate(MainActivity.getPreferences(), calendar) + " \n " + item.getLink().substring(0, 25) + "...");

                }else{
                    pubDateView.setText(DateFormats.formatDate(MainActivity.getPreferences(), calendar) + " \n " + item.getLink());
                }


                contentView.setText(item.getContent());

                Log.d("RSS feeds", "Image URL = "+item.getImage());
                // use AsyncTask because must be done outside the main thread

                imageView.setTag(item);
                // The article is stored as the image view's tag before the fetch starts. When the
                // task finishes, it uses the tag to tell whether this recycled view still shows
                // the same article.
                new FetchImageTask(item).execute();


                // The title and content listeners do the same thing: log click_news_link with the
                // link, then start an ACTION_VIEW intent for the link URI.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("link", String.valueOf(item.getLink()));
                        analytics.logEvent("click_news_link", params);

                        Intent intent=new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    }
                });

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle params = new Bundle();
                        params.putString("link", String.valueOf(item.getLink()));
                        analytics.logEvent("click_news_link", params);

                        Intent intent=new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    }
                });

                /**
                 * Delete a flux
                 */
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The confirmation message is the title string followed directly by the
                        // article content.
                        new android.app.AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setTitle(context.getString(R.string.Supprimer_le_flux_d_information))
                                .setMessage(context.getString(R.string.Supprimer_le_flux_d_information)+item.getContent())
                                .setPositiveButton(context.getString(R.string.oui), new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        // a() must parse as a long; it is the id passed to
                                        // deleteFeed.
                                        dao.deleteFeed(Long.parseLong(item.getAuthor()));
                                        // Sleeps 100 ms on the click thread between deleteFeed and
                                        // refreshFeeds. An interrupt only prints the stack trace,
                                        // and the code still goes on to the refresh.
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException interruptedException) {
                                            interruptedException.printStackTrace();
                                        }
                                        listener.refreshFeeds();
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(context.getString(R.string.non), new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(android.content.DialogInterface dialog, int which) {

                                    }
                                })
                                .show();

                    }
                });
            }
        }

        /**
         * Runs one network fetch per bind. The result is applied only if the target view still
         * carries this article as its tag.
         */
        private class FetchImageTask extends AsyncTask<Void, Void, String> {
            Article item;
            public FetchImageTask(Article item) {
                this.item = item;
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays empty when the page cannot be fetched or has no og:image meta tag, and
                // onPostExecute treats an empty string as no image.
                String imgUrl = "";
                try {
                    // fetch the linked document
                    org.jsoup.nodes.Document doc = org.jsoup.Jsoup
                            .connect(item.getLink())
                            .get();
                    if (doc != null) {
                        // get Open Graph tag
                        org.jsoup.select.Elements images = doc.select("meta[property=og:image]");
                        if (images.size() != 0) {
                            // Only the content attribute of the first og:image tag is used.
                            imgUrl = images.first().attr("content");
                        }
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                return imgUrl;
            }
            @Override
            protected void onPostExecute(String imgUrl) {
                // Comparing the tag by reference drops results for views that were rebound to
                // another article in the meantime, so a slow fetch cannot overwrite a newer image.
                if (imageView != null && imageView.getTag() == item) {
                    if (!imgUrl.isEmpty()) {
                        Picasso
                                .get()
                                .load(imgUrl)
                                .into(imageView);
                    } else {
                        // An empty URL falls back to the bundled house_small drawable.
                        imageView.setImageResource(R.drawable.house_small);
                    }
                }
            }
        }

    }



    /**
     * Uses the same scheme as getItemCount: type 0 only when items is empty, so the single
     * position shows the placeholder.
     */
    @Override
    public int getItemViewType(int position) {

        if(items.size() == 0) {

            return 0;
        }
        else {

            return 1;
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType != 0) {//normal
            view = inflater.inflate(R.layout.layout_newsfeed_item, parent, false);

        }else{//si la liste est vide

            view = inflater.inflate(R.layout.layout_recyclerview_empty_item_newsfeed, parent, false);
        }

        // Both layouts get a NewsViewHolder. The empty-list holder is never bound, because
        // onBindViewHolder skips type 0.
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        if(getItemViewType(position) != 0) {
            holder.bind(items.get(position));
        }else{//si la liste est vide

        }
    }

    @Override
    public int getItemCount() {


        // With 0 articles this still reports one row, the placeholder; otherwise it reports the
        // true count.
        if(items.size() == 0) {

            return 1;
        }
        else {

            return items.size();
        }
    }


    public void setItems(List<Article> data) {
        Log.d("FIAM.Headless", "Setting data "+data.size());

        // Sorts the caller's list in place, in descending order of the pubDate string. For
        // millisecond strings of equal length this matches numeric order; for example,
        // "1700000000000" comes before "1690000000000".
        Collections.sort(data, new Comparator<Article>() {
            @Override
            public int compare(Article n1, Article n2) {
                return  n2.getPubDate().compareTo(n1.getPubDate() );
            }
        });


        if (items != null) {
            // The diff is computed while items still holds the old contents, because the callback
            // keeps the same list reference that clear empties next.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NewsDiffCallback(items , data));
            items.clear();
            items.addAll(data);
            diffResult.dispatchUpdatesTo(this);
        }
        else {
            items = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Two rows are the same article when their guids match (TextUtils.equals treats two nulls as
     * equal); contents are compared with Article.equals.
     */
    class NewsDiffCallback extends DiffUtil.Callback {

        private final List<Article> oldItems;
        private final List<Article> newItems;

        public NewsDiffCallback(List<Article> oldItems, List<Article> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return TextUtils.equals(oldItems.get(oldItemPosition).getGuid(), newItems.get(newItemPosition).getGuid());
        }

    }

}
