package com.fenvaro.promotion.ads.helper

/** Result of loading an ad for a screen. */
interface AdLoadCallback {
    fun onComplete()
    fun onFailed(msg: String)
}
