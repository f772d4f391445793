/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads, so isLoaded is always false and show has nothing to show.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No unit is ever asked for an ad.
    }

    public void setAdListener(AdListener adListener) {
        // Never called back: nothing loads.
    }

    public void loadAd(AdRequest request) {
        // Nothing is served.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Never loaded: nothing to show.
    }
}
