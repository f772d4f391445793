/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner: it takes no room and loads nothing.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // Takes no room whatever its size.
    }

    public void setAdUnitId(String adUnitId) {
        // No unit is ever asked for an ad.
    }

    /**
     * The SDK would fetch and show an ad here.
     */
    public void loadAd(AdRequest request) {
        setVisibility(GONE);
    }
}
