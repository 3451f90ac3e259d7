// Stand-in for AdMob 19.x's RewardItem (play-services-ads is not served here): no reward is ever
// earned from the stand-in; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
