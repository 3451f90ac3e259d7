// Stand-in for RSS-Parser's OnTaskCompleted (com.prof.rssparser, not served here): the callback
// of Parser, called on the main thread.
package com.prof.rssparser;

public interface OnTaskCompleted {
    void onTaskCompleted(Channel channel);

    void onError(Exception e);
}
