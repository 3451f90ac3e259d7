// Stand-in for the InMobi SDK's InMobiAdActivity (the InMobi SDK is not served here): the
// full-screen ad activity, which no ad ever starts; only what InMobiAdActivityCloseListener calls.
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
    /** The ad shown in this activity; its b() processes a close request. */
    final ShownAd k = new ShownAd();

    /** Nothing to prepare: the stand-in shows no ad content. */
    static void prepareClose(InMobiAdActivity activity) {
    }

    /** Nothing to reset: the stand-in keeps no ad state. */
    static void resetState() {
    }

    final class ShownAd {
        /** Closes the ad, which ends the activity. */
        void b() {
            finish();
        }
    }
}
