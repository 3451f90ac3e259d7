// Stand-in for RSS-Parser (com.prof.rssparser, not served here): fetches a feed URL on a
// background thread, parses its RSS 2.0 items with the platform's XmlPullParser and reports to
// the callback on the main thread. Only the members the app calls.
package com.prof.rssparser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Only the channel title and each item's title, link, pubDate, guid, content:encoded, author or
 * dc:creator and first enclosure or media:content url are read; the real parser also fills
 * description and categories, which stay empty here.
 */
public class Parser {
    private OnTaskCompleted onComplete;

    public void onFinish(OnTaskCompleted onComplete) {
        this.onComplete = onComplete;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Channel channel = null;
                Exception error = null;
                try (InputStream in = new URL(url).openStream()) {
                    channel = parse(in);
                } catch (Exception e) {
                    error = e;
                }
                final Channel result = channel;
                final Exception failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            onComplete.onTaskCompleted(result);
                        } else {
                            onComplete.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** Reads the channel's title and its items; a document without a channel is not a feed. */
    static Channel parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // Prefixed names such as media:content are matched as written.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        Channel channel = null;
        Article article = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                channel.articles.add(article);
                article = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("channel".equals(name)) {
                channel = new Channel();
            } else if ("item".equals(name) && channel != null) {
                article = new Article();
            } else if (article == null) {
                if ("title".equals(name) && channel != null && channel.title == null) {
                    channel.title = parser.nextText().trim();
                }
            } else if ("title".equals(name)) {
                article.title = parser.nextText().trim();
            } else if ("link".equals(name)) {
                article.link = parser.nextText().trim();
            } else if ("pubDate".equals(name)) {
                article.pubDate = parser.nextText().trim();
            } else if ("guid".equals(name)) {
                article.guid = parser.nextText().trim();
            } else if ("content:encoded".equals(name)) {
                article.content = parser.nextText().trim();
            } else if ("author".equals(name) || "dc:creator".equals(name)) {
                article.author = parser.nextText().trim();
            } else if (("enclosure".equals(name) || "media:content".equals(name)) && article.image == null) {
                article.image = parser.getAttributeValue(null, "url");
            }
        }
        if (channel == null) {
            throw new XmlPullParserException("No RSS channel in the document");
        }
        return channel;
    }
}
