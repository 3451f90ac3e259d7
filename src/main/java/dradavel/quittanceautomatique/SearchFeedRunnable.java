/*
 * Stores the checked search feed, logs it, refreshes the news list and closes the dialog, reaching
 * the fragment through the callback chain.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;

import dradavel.quittanceautomatique.model.Account;

class SearchFeedRunnable implements Runnable {
    final SearchFeedCallback feedCallback;
    SearchFeedRunnable(SearchFeedCallback feedCallback) {
        this.feedCallback = feedCallback;
    }
    public void run() {
        // Uses the address and title fixed at click time, while the analytics type below reads the
        // search field as it is now.
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.feedViewModel.insertFeed(new Account(feedCallback.feedUrl, feedCallback.feedTitle));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bundle b = new Bundle();
        // The term prix maison, for instance, is logged as google:prix maison, unencoded.
        b.putString("type", "google:"+feedCallback.searchEdit.getText().toString());
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.analytics.logEvent("create_news_link", b);
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.newsViewModel.refreshFeeds();
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.feedAdapter.notifyDataSetChanged();
        feedCallback.addClickListener.dialogShowListener.dialog.cancel();
    }
}
