/*
 * Stand-in for the Google Mobile Ads SDK, which no registry serves at this API: it serves no ads.
 */
package com.google.ads.mediation.admob;

/**
 * Only a key for the network extras of an ad request.
 */
public class AdMobAdapter {
}
