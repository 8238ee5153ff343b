/*
 * Shows a banner when it loads and hides it when the load fails. On each failure it installs a
 * fresh main-looper Handler and retry task into static fields, of MainActivity when top is set and
 * of FullScreenViewActivity otherwise. It then posts the task after 5000 ms, and AdManager later
 * reposts or removes that same pair.
 */
package com.ralvania.cutewallpapers.helpers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvania.cutewallpapers.FullScreenViewActivity;
import com.ralvania.cutewallpapers.MainActivity;

final class AdLoadListener extends AdListener {

    final AdView adView;
    final boolean top;
    /**
     * Kept so that a retry reloads with the same request, npa extra included.
     */
    final AdRequest request;

    AdLoadListener(AdView adView, boolean top, AdRequest request) {
        this.adView = adView;
        this.top = top;
        this.request = request;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        adView.setVisibility(View.GONE);

        if(top) {
            MainActivity.adRetryHandler = new Handler(Looper.getMainLooper());
            MainActivity.adRetryRunnable = new MainRetryTask(this);
            MainActivity.adRetryHandler.postDelayed(MainActivity.adRetryRunnable, 5000);
        } else {
            FullScreenViewActivity.adRetryHandler = new Handler(Looper.getMainLooper());
            FullScreenViewActivity.adRetryRunnable = new FullScreenRetryTask(this);
            FullScreenViewActivity.adRetryHandler.postDelayed(FullScreenViewActivity.adRetryRunnable, 5000);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
    }
}
