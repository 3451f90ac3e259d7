// Stand-in for RSS-Parser's Channel (com.prof.rssparser, not served here): a parsed feed.
package com.prof.rssparser;

import java.util.ArrayList;
import java.util.List;

public class Channel {
    String title;
    final List<Article> articles = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
