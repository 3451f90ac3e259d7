/*
 * Opens the rewarded ad when the report's video button is tapped. It holds the gate views so
 * RewardAdCallback or the fragment's countdown can later hide them and show the report.
 */
package dradavel.quittanceautomatique;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

class RewardAdClickListener implements View.OnClickListener {

    final TextView abonnementRequired;
    final TextView orText;
    final BilanDetailFragment fragment;
    final Button subscribeButton;
    final Button videoButton;
    final ConstraintLayout bilanLayout;

    RewardAdClickListener(BilanDetailFragment fragment, TextView tvOr, Button subscribeButton, TextView tvAbonnementRequired, Button videoButton, ConstraintLayout clBilan){
        this.fragment = fragment;
        this.abonnementRequired = tvAbonnementRequired;
        this.orText = tvOr;
        this.subscribeButton = subscribeButton;
        this.videoButton = videoButton;
        this.bilanLayout = clBilan;

    }

    @Override
    public void onClick(View v) {

        // rewardedAd is created only when ads are shown, which is the only case in which this
        // listener is attached. If loading has not finished or has failed, the countdown is the
        // fallback.
        if (fragment.rewardedAd.isLoaded()) {
            RewardAdCallback adCallback = new RewardAdCallback(this);
            // The fragment's context is cast to Activity, so the fragment must be hosted by one,
            // because show takes an Activity.
            fragment.rewardedAd.show((Activity) fragment.getContext(), adCallback);
        } else {
            fragment.startCountdown(abonnementRequired, orText, videoButton, subscribeButton, bilanLayout);
            Log.d("Ad", "The rewarded ad wasn't loaded yet.");
        }

    }
}
