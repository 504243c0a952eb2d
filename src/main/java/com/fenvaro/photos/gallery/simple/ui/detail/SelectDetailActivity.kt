/*
 * Hosts the media detail viewer in picking mode. The fragment is built with a selection limit
 * taken from the launch extras. Ads are always off, so the theme comes straight from
 * MediaRepository. The screen direction is fixed from preferences on every create.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import android.os.Bundle
import com.fenvaro.photos.gallery.simple.MediaRepository
import app.preferences.AppPreferences
import app.gallery.ui.FragmentWindowUtils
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
        setTheme(if (isDarkMode) MediaRepository.darkTheme else MediaRepository.lightTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            onFirstCreate()
        }
        FragmentWindowUtils.setupSystemBars(this, isAdFree())

        // On a first create the global flip setting is copied into detailScreenFlip, so a
        // recreation keeps the direction it started with even if the global setting has changed
        // since.
        val direction = if (savedInstanceState == null) {
            AppPreferences.factory.obtain(this).screenFlip.also {
                AppPreferences.factory.obtain(this).detailScreenFlip = it
            }
        } else AppPreferences.factory.obtain(this).detailScreenFlip

        applyScreenOrientation(direction)
    }
}
