/*
 * Hosts the media detail viewer in picking mode. The fragment is built with a selection limit
 * taken from the launch extras. Ads are always off, so the theme comes straight from
 * MediaRepository. The screen direction is fixed from preferences on every create.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.os.Bundle
import com.fenvaro.photos.gallery.simple.ThemeIds
import app.preferences.AppPreferences
import app.gallery.ui.setImmersiveMode
import app.viewer.AbstractDetailFragment
import app.viewer.DetailActivity

class SelectDetailActivity : DetailActivity() {
    override fun createDetailFragment(extras: Bundle?): AbstractDetailFragment {
        // A missing Bundle and a missing key both fall back to a limit of 9.
        val maxSelectCount = extras?.getInt("args-max-select-count", 9) ?: 9
        return MediaDetailFragment.newInstance(maxSelectCount)
    }

    override fun isAdFree(): Boolean = true

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) ThemeIds.darkTheme else ThemeIds.lightTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            attachDetailFragment()
        }
        setImmersiveMode(isAdFree())

        // On a first create the global flip setting is copied into detailScreenFlip, so a
        // recreation keeps the direction it started with even if the global setting has changed
        // since.
        val direction = if (savedInstanceState == null) {
            AppPreferences.obtain(this).getScreenFlip().also {
                AppPreferences.obtain(this).setDetailScreenFlip(it)
            }
        } else AppPreferences.obtain(this).getDetailScreenFlip()

        applyScreenFlip(direction)
    }
}
