// Stand-in for AdMob 19.x's OnInitializationCompleteListener (play-services-ads is not served
// here), called by the MobileAds stand-in.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
