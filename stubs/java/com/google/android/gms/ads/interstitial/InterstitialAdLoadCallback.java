/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here: the load
 * callback of an interstitial (see InterstitialAd).
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<InterstitialAd> {
}
