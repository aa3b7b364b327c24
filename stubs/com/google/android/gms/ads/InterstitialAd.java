/*
 * Stand-in for the ad SDK, which no registry here serves: an interstitial that never loads.
 * It loads as the banner stand-in does: every load fails with AdRequest.ERROR_CODE_NO_FILL,
 * reported later on the main thread to the listener set by then; show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private final AdView adView;

    public InterstitialAd(Context context) {
        adView = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        adView.loadAd(adRequest);
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    public void show() {
    }
}
