/*
 * Posted by AdLoadListener after a full-screen banner fails, this task reloads that banner with
 * its original request and requests a new interstitial unless one is loaded.
 */
package com.ralvania.cutewallpapers.helpers;

import com.google.android.gms.ads.AdRequest;

class FullScreenRetryTask implements Runnable {
    final AdLoadListener listener;
    FullScreenRetryTask(AdLoadListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.adView.loadAd(listener.request);

        if(!AdManager.interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            AdManager.interstitialAd.loadAd(request);
        }
    }
}
