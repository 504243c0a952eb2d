package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import res.ThemeIds
import app.viewer.DetailActivity

/**
 * Viewer host that picks a light or dark media theme and shows MediaPagerFragment, built from the
 * arguments it is given.
 */
class LibMediaDetailActivity : DetailActivity() {
    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(
            if (isDarkMode) ThemeIds.MEDIA_DARK else ThemeIds.MEDIA_LIGHT
        )
    }

    override fun createDetailFragment(args: Bundle?): MediaPagerFragment {
        return MediaPagerFragment.newInstance(args)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The fragment is attached only on a fresh start, not when the activity is recreated from
        // saved state.
        if (bundle == null) {
            attachDetailFragment()
        }
    }
}
