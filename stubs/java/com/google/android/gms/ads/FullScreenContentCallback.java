/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here. Same names
 * and signatures as the SDK for what the app calls; ads never fill: every load reports
 * "No fill." (error code 3) to its callback on the main thread, nothing is ever shown.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
