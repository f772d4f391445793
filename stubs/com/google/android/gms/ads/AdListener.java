/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded, unlike the SDK's listener, which also has onAdClosed and others.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
