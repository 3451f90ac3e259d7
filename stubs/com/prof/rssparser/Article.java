// Stand-in for RSS-Parser's Article (com.prof.rssparser, not served here): one parsed feed item.
package com.prof.rssparser;

/**
 * Holds fewer fields than the real Article, which also carries description and categories.
 */
public class Article {
    String title;
    String author;
    String link;
    String pubDate;
    String content;
    String image;
    String guid;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public String getGuid() {
        return guid;
    }
}
