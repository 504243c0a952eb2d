package com.fenvaro.promotion.ads.helper

import android.app.Application
import android.util.Log

/**
 * The template editor's interstitial entry (before the picker opens). It has no activity to show
 * an ad over, and the app's ads never fill (see AdsHelper): nothing is shown.
 */
class AdHelper private constructor(val application: Application) {

    /** Shows an interstitial if one is loaded; returns whether one was shown (never). */
    fun showInterstitial(): Boolean {
        Log.d("AdHelper", "interstitial: no ad (ads are not available)")
        return false
    }

    /** The gallery's banner slots: no ad fills (see AdsHelper), the frame stays empty. */
    fun showBannerAd(context: android.content.Context, frame: android.view.ViewGroup) =
        AdsHelper.getInstance(application).showBannerAd(context, frame)

    fun destroyBannerAd(frame: android.view.ViewGroup) = AdsHelper.getInstance(application).destroyBannerAd(frame)

    companion object {
        @Volatile
        private var instance: AdHelper? = null

        fun getInstance(application: Application): AdHelper =
            instance ?: synchronized(this) { instance ?: AdHelper(application).also { instance = it } }
    }
}
