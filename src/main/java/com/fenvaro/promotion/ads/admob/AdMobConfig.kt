package com.fenvaro.promotion.ads.admob

import android.content.Context
import ui.pager.ItemProvider
import ui.pager.ItemRegistry

/**
 * The AdMob ad configuration handed to the Application as an [ItemProvider]. Ads never fill here,
 * so no holder is registered.
 */
class AdMobConfig private constructor() : ItemRegistry() {

    override fun attach(context: Context) {}

    override fun getCount(): Int = items.size()

    override fun getItemList(): List<Any?> = List(items.size()) { items.valueAt(it) }

    fun build(): ItemProvider = this

    companion object {
        private val shared by lazy { AdMobConfig() }

        @JvmStatic
        fun getInstance(): AdMobConfig = shared
    }
}
