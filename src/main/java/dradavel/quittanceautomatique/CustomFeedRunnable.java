/*
 * Stores a validated custom feed on the handler's thread, then logs it, refreshes the news list
 * and closes the dialog, all through the chain of references back to the fragment.
 */
package dradavel.quittanceautomatique;

import android.os.Bundle;

import dradavel.quittanceautomatique.model.Account;

class CustomFeedRunnable implements Runnable {
    final CustomFeedCallback feedCallback;
    CustomFeedRunnable(CustomFeedCallback feedCallback) {
        this.feedCallback = feedCallback;
    }
    public void run() {
        // Account takes the address first and the title second; both are read from the fields now,
        // not at click time.
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.feedViewModel.insertFeed(new Account(feedCallback.urlEdit.getText().toString(), feedCallback.titleEdit.getText().toString()));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Bundle b = new Bundle();
        // The custom: prefix tells these entries apart from the google: entries logged by
        // SearchFeedRunnable.
        b.putString("type", "custom:"+feedCallback.urlEdit.getText().toString());
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.analytics.logEvent("create_news_link", b);
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.newsViewModel.refreshFeeds();
        feedCallback.addClickListener.dialogShowListener.clickListener.fragment.feedAdapter.notifyDataSetChanged();
        feedCallback.addClickListener.dialogShowListener.dialog.cancel();
    }
}
