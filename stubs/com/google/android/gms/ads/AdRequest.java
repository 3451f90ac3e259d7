// Stand-in for AdMob 19.x's AdRequest (play-services-ads is not served here): a request that no
// ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code that the stand-in reports for every load. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
