/*
 * Keeps the app's ad objects in static fields: one interstitial, a top banner slot and a bottom
 * banner slot. loadBannerAd requests a banner, hides it and attaches an AdLoadListener, which
 * shows the banner on success or sets up a delayed retry on failure. scheduleBannerRetry and
 * cancelBannerRetry repost or remove that retry through the handler and runnable stored on
 * MainActivity or FullScreenViewActivity. A true top flag selects the main screen's slot and retry
 * fields, and false selects the full-screen ones. initInterstitial must run before
 * isInterstitialLoaded, showInterstitial or a retry task, since each of them calls interstitialAd.
 */
package com.ralvania.cutewallpapers.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bestwallpapersandbackgrounds.alienwallpapers.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvania.cutewallpapers.FullScreenViewActivity;
import com.ralvania.cutewallpapers.MainActivity;

public class AdManager {

    /**
     * Package-visible so the retry tasks can reload it, and replaced by each loadInterstitial
     * call.
     */
    static InterstitialAd interstitialAd;

    private static AdView topAdView;
    private static AdView bottomAdView;

    /**
     * Nothing in this class changes it, so requests built here carry npa "0", which asks AdMob for
     * personalized ads.
     */
    private static boolean personalizedAds = true;

    private static void loadInterstitial(final Activity activity) {
        String generalId = activity.getResources().getString(R.string.generalNumber);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(generalId);

        Bundle extras = new Bundle();
        extras.putString("npa", personalizedAds ? "0" : "1");

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request = builder.build();

        interstitialAd.loadAd(request);

        // After the ad is closed a new one loads at once, with a plain request that has no npa
        // extra.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest request = new AdRequest.Builder().build();
                interstitialAd.loadAd(request);
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    public static void loadBannerAd(Activity activity, boolean top) {
        // Each calling activity's layout must hold its banner under the id adView.
        AdView adView = activity.findViewById(R.id.adView);

        Bundle extras = new Bundle();
        extras.putString("npa", personalizedAds ? "0" : "1");

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request = builder.build();

        adView.loadAd(request);
        // The banner stays hidden until AdLoadListener.onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdLoadListener(adView, top, request));

        if(top) {
            topAdView = adView;
        } else {
            bottomAdView = adView;
        }
    }

    public static void refreshBanner(boolean top) {
        if(top) {
            if(topAdView == null)
                return;
            // Only resumes the stored banner, and no new request is made here.
            topAdView.resume();
        } else {
            if(bottomAdView == null)
                return;
            bottomAdView.resume();
        }
    }

    public static void initInterstitial(Activity activity) {
        loadInterstitial(activity);
    }

    public static void scheduleBannerRetry(boolean top) {
        if(top) {
            if(topAdView == null)
                return;
            // A retry is posted only while the banner is hidden, that is, not loaded yet or
            // failed.
            if(topAdView.getVisibility() == View.GONE) {
                if(MainActivity.adRetryHandler != null && MainActivity.adRetryRunnable != null)
                    MainActivity.adRetryHandler.postDelayed(MainActivity.adRetryRunnable, 5000);
            }
        } else {
            if(bottomAdView == null)
                return;
            if(bottomAdView.getVisibility() == View.GONE) {
                if(FullScreenViewActivity.adRetryHandler != null && FullScreenViewActivity.adRetryRunnable != null)
                    FullScreenViewActivity.adRetryHandler.postDelayed(FullScreenViewActivity.adRetryRunnable, 5000);
            }
        }
    }

    public static boolean isInterstitialLoaded() {
        boolean isFullAdLoaded = false;

        // When no loaded interstitial exists, a new load starts as a side effect and false is
        // returned, so a later call may return true.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            isFullAdLoaded = true;
        }

        if(!isFullAdLoaded) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }

        return isFullAdLoaded;
    }

    public static void showInterstitial(Activity activity) {
        // When nothing is ready, nothing is shown and a load is started for a later call.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }
    }

    public static void cancelBannerRetry(boolean top) {
        if(top) {
            // Only the most recently stored runnable is removed, because each failure in
            // AdLoadListener replaces the pair.
            if(MainActivity.adRetryHandler != null && MainActivity.adRetryRunnable != null)
                MainActivity.adRetryHandler.removeCallbacks(MainActivity.adRetryRunnable);
        } else {
            if(FullScreenViewActivity.adRetryHandler != null && FullScreenViewActivity.adRetryRunnable != null)
                FullScreenViewActivity.adRetryHandler.removeCallbacks(FullScreenViewActivity.adRetryRunnable);
        }
    }
}
