// Stand-in for AdMob 19.x's RewardedAd (play-services-ads is not served here): it never loads,
// so the app falls back to its countdown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    /** The error code of RewardedAdCallback.onRewardedAdFailedToShow for an ad not loaded. */
    private static final int ERROR_CODE_NOT_READY = 2;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Reports on the main thread that no ad filled the request. */
    public void loadAd(AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
    }
}
