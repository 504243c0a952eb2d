/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry serves here. Same names
 * and signatures as the SDK for what the app calls; ads never fill: every load reports
 * "No fill." (error code 3) to its callback on the main thread, nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner view that stays empty: loadAd reports no fill to the AdListener, if any. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(LoadAdError.noFill());
                }
            });
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
