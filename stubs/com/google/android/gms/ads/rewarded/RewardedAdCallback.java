// Stand-in for AdMob 19.x's RewardedAdCallback (play-services-ads is not served here): the
// RewardedAd stand-in only ever calls onRewardedAdFailedToShow.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
