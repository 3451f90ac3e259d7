// Stand-in for AdMob 19.x's RewardedAdLoadCallback (play-services-ads is not served here): the
// RewardedAd stand-in only ever calls onRewardedAdFailedToLoad.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
