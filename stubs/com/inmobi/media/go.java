// Stand-in for the InMobi SDK's logger com.inmobi.media.go (the InMobi SDK is not served here).
package com.inmobi.media;

import android.util.Log;

public final class go {
    /** Logs a message; level 2, the one the app passes with its error report, is an error. */
    public static void a(int level, String tag, String message) {
        Log.println(level == 2 ? Log.ERROR : Log.DEBUG, tag, message);
    }
}
