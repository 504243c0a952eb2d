/*
 * Load-result listener; AdsHelper's no-fill path calls onFailure with "no fill".
 */
package com.fenvaro.promotion.ads.helper

interface AdLoadListener {
    fun onSuccess()

    fun onFailure(msg: String)
}
