/*
 * Shows banner ads, with a clickable placeholder banner behind them, initializes the ads SDK once,
 * builds interstitials that reload themselves, and checks how long the app has been installed.
 * Both banner methods ask SubscriptionManager.shouldShowAds whether to load an ad or hide every ad
 * view. The placeholder stays visible until an ad actually loads, and tapping it opens
 * MainActivity with the "fragment" extra set to "abonnement". The static adsInitialized flag is
 * the only state kept between calls.
 */
package dradavel.quittanceautomatique.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;

import dradavel.quittanceautomatique.MainActivity;
import dradavel.quittanceautomatique.R;

public class AdManager {
    /**
     * 0 means MobileAds.initialize has not been called in this process yet. initAds sets it to 1
     * right after the call.
     */
    private static int adsInitialized = 0;

    public static String interstitialAdUnitId = "YOUR_AD_UNIT_ID";



    /**
     * Builds an adaptive banner in code inside the ad_view_container FrameLayout of adLayout.
     * activity must really be an Activity, because it is cast to one to read the display size.
     */
    public static void setupBannerAd(final View adLayout, final Context activity) {
        // The parent's padding is cleared only when adLayout already has a parent; otherwise this
        // step is skipped.
        View mainView = (View) adLayout.getParent();
        if (mainView != null) {
            mainView.setPadding(0, 0, 0, 0);
        }

        final TextView defaultBanner = adLayout.findViewById(R.id.defaultBanner);
        // The placeholder is shown first, so the slot is filled even if no ad ever arrives or ads
        // are turned off later in this method.
        defaultBanner.setVisibility(View.VISIBLE);
        defaultBanner.setMinimumHeight(AdSize.BANNER.getHeight());
        defaultBanner.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("fragment", "abonnement");
                        activity.startActivity(intent);

                    }
                }
        );
        FrameLayout adContainerView = adLayout.findViewById(R.id.ad_view_container);
        // shouldShowAds is false when a premium row is stored locally or the promo code contains
        // "test".
        if (SubscriptionManager.shouldShowAds(activity)) {
            AdView mAdView = new AdView(activity);
            mAdView.setAdListener(
                    new AdListener() {
                        @Override
                        public void onAdLoaded () {
                            // INVISIBLE rather than GONE keeps the placeholder's space in the
                            // layout, with the loaded ad drawn over that slot.
                            defaultBanner.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure only a warning is logged, so the placeholder banner stays
                            // in place.
                            Log.w("Advertisement", "Ad failed to load ! Error code : " + String.valueOf(errorCode));
                        }
                    });
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // The AdView is attached to the container first, and its size is set before loadAd is
            // called.
            adContainerView.addView(mAdView);
            
            AdRequest adRequest = new AdRequest.Builder().build();
            
            Display display = ((Activity)activity).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density  = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            // The adaptive size API takes a width in dp, so pixels are divided by density. For
            // example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392
            // dp.
            int adWidth = (int) (adWidthPixels / density);
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
            mAdView.loadAd(adRequest);
        } else {
            // GONE on both views removes the ad area from the layout completely for users who see
            // no ads.
            adContainerView.setVisibility(View.GONE);
            defaultBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first call initializes the SDK. The flag is set as soon as initialize is called,
     * not when the completion callback runs, so later calls skip it even while initialization is
     * still pending.
     */
    public static void initAds(Context activity) {
        if (adsInitialized == 0) {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("Advertisement", "AdMob Initialization complete");
                }
            });

            adsInitialized = 1;
        }
    }
        

    /**
     * The first ad request starts at once. The listener requests a new ad after each close, so the
     * same returned object can be shown again later.
     */
    public static InterstitialAd createInterstitialAd(Context activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        return interstitialAd;
    }

    /**
     * Does the same as setupBannerAd, but uses the AdView already declared in the layout with id
     * adView. It sets neither that view's size nor its unit id.
     */
    public static void setupBannerAdView(final View adLayout, final Context activity) {
        
        View mainView = (View) adLayout.getParent();
        if(mainView != null) {
            mainView.setPadding(0, 0, 0, 0);
        }
        
        AdView deprecatedAdView = adLayout.findViewById(R.id.adView);
        final TextView defaultBanner = adLayout.findViewById(R.id.defaultBanner);
        defaultBanner.setVisibility(View.VISIBLE);
        defaultBanner.setMinimumHeight(AdSize.BANNER.getHeight());
        defaultBanner.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("fragment", "abonnement");
                    activity.startActivity(intent);
                }
            }
        );

        if (SubscriptionManager.shouldShowAds(activity)){
            deprecatedAdView.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded () {
                        defaultBanner.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.w("Advertisement", "Ad failed to load ! Error code : " + String.valueOf(errorCode));
                    }
                });
            deprecatedAdView.loadAd(new AdRequest.Builder().build());
        } else {
            // Here the layout's own AdView is hidden, rather than a container.
            deprecatedAdView.setVisibility(View.GONE);
            defaultBanner.setVisibility(View.GONE);
        }

    }

    /**
     * Compares the first install time with now. For example, an install 11 days ago gives a
     * difference of 950,400,000 ms, which is above the 10-day threshold, so the method returns
     * true.
     */
    public static boolean isInstalledLongEnough(Context activity) {
        long installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info can't be found, the install time falls back to now, so the
            // difference is about 0 and the result is false.
            installed = Calendar.getInstance().getTimeInMillis();
        }
        long current = Calendar.getInstance().getTimeInMillis();

        Log.d("ads", "First installation timestamp :" + String.valueOf(installed) + " ; current timestamp : " + String.valueOf(current));
        long diff = current - installed;
        // 10 days in milliseconds is 864,000,000, which still fits in int arithmetic before being
        // compared as a long.
        if (diff > 10 * 24 * 60 * 60 * 1000) {
            return true;
        }

        return false;
    }

}
