// Stand-in for AdMob 19.x's InitializationStatus (play-services-ads is not served here): the app
// reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
