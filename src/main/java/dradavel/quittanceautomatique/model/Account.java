package dradavel.quittanceautomatique.model;

/**
 * Stores the feed URL and title exactly as passed in. id stays 0 until setId is called.
 */
public class Account {
    private long id;
    private String feedUrl;
    private String title;

    public Account() {
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Account(String feedUrl, String title) {
        this.feedUrl = feedUrl;
        this.title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }
}
