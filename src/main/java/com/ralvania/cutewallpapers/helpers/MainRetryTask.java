package com.ralvania.cutewallpapers.helpers;

import com.google.android.gms.ads.AdRequest;

class MainRetryTask implements Runnable {
    final AdLoadListener listener;
    MainRetryTask(AdLoadListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        // The banner is retried with its original request. A new interstitial is then requested
        // unless AdManager.interstitialAd.isLoaded() holds, so interstitialAd must already exist.
        listener.adView.loadAd(listener.request);

        if(!AdManager.interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            AdManager.interstitialAd.loadAd(request);
        }
    }
}
