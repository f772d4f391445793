/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Holds no width or height, unlike the SDK's.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
