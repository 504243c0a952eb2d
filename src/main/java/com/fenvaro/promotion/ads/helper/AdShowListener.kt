/*
 * Full-screen ad result; AdsHelper.showFullScreenAd only ever calls onFailed("no fill").
 */
package com.fenvaro.promotion.ads.helper

interface AdShowListener {
    fun onShown()

    fun onFailed(error: String)
}
