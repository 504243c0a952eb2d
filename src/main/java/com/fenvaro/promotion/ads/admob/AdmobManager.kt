package com.fenvaro.promotion.ads.admob

import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The app's AdMob state shared by its ad slots: who wants to hear of a newly loaded app-open ad or
 * interstitial.
 * Ads never fill here, so the listeners are never called at run time.
 */
class AdmobManager private constructor() {
    private val appOpenAdListeners = mutableListOf<(AppOpenAd) -> Unit>()

    fun getAppOpenAdListeners(): MutableList<(AppOpenAd) -> Unit> = appOpenAdListeners

    /** Who wants to hear of a newly loaded interstitial. */
    val listeners: MutableList<(InterstitialAd) -> Unit> = mutableListOf()

    companion object {
        private val shared by lazy { AdmobManager() }

        fun getInstance(): AdmobManager = shared
    }
}
