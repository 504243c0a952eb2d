/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here. Same names
 * and signatures as the SDK for what the app calls; ads never fill: every load reports
 * "No fill." (error code 3) to its callback on the main thread, nothing is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Reports no fill on the main thread, as the SDK reports load results. */
    public static <AdT> void reportNoFill(final AdLoadCallback<AdT> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
