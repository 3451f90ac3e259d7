/*
 * Reacts to the rewarded ad shown by RewardAdClickListener, using that listener's saved views and
 * fragment: an earned reward reveals the report, a failed show starts the fragment's countdown,
 * and closing the ad resets the prompt text.
 */
package dradavel.quittanceautomatique;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class RewardAdCallback extends RewardedAdCallback {

    /**
     * Source of every view this callback changes and of the fragment it calls back into.
     */
    RewardAdClickListener listener;

    RewardAdCallback(RewardAdClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onRewardedAdOpened() {
        // Ad opened.
        Log.d("Ad", "Reward ad opened");
    }

    /**
     * Runs on close whether or not the reward was earned; if it was, the prompt is already
     * invisible.
     */
    @Override
    public void onRewardedAdClosed() {
        // Ad closed.
        listener.orText.setText(listener.fragment.getString(R.string.Pour_accèder_au_bilan__veuillez_regarder_la_vidéo_jusqu_au_bout_ou_vous_abonner));
        Log.d("Ad", "Reward ad closed");
    }

    /**
     * Same hiding as the countdown's onFinish: 4 is View.INVISIBLE and 0 is View.VISIBLE.
     */
    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // User earned reward.
        listener.subscribeButton.setVisibility(4);
        listener.abonnementRequired.setVisibility(4);
        listener.orText.setVisibility(4);
        listener.videoButton.setVisibility(4);
        listener.bilanLayout.setVisibility(0);
        Log.d("Ad", "Reward ad earned");
    }

    /**
     * Hands over to the 30-second countdown, which starts only while the video button is
     * clickable.
     */
    @Override
    public void onRewardedAdFailedToShow(int errorCode) {
        // Ad failed to display

        listener.fragment.startCountdown(listener.abonnementRequired, listener.orText, listener.videoButton, listener.subscribeButton, listener.bilanLayout);
        Log.d("Ad", "Reward ad failed to show. Error code: " + String.valueOf(errorCode));
    }

}
