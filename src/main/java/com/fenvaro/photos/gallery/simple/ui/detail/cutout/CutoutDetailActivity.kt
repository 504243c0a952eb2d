package com.fenvaro.photos.gallery.simple.ui.detail.cutout

import android.os.Bundle
import app.viewer.AbstractDetailFragment
import app.viewer.DetailActivity
import res.ThemeIds

/**
 * The cutout album's viewer (opened by CutoutAlbumChildrenFragment): pages through the album's
 * items that the grid cached in DetailDataStore, from the tapped one. The extras are the album's
 * arguments with the tapped item; their "key-file-source-type" tells the fragment where the files
 * come from (0: MediaStore).
 */
class CutoutDetailActivity : DetailActivity() {
    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) ThemeIds.MEDIA_DARK else ThemeIds.MEDIA_LIGHT)
    }

    override fun createDetailFragment(extras: Bundle?): AbstractDetailFragment =
        CutoutDetailFragment.newInstance(extras, extras?.getInt("key-file-source-type") ?: 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen keeps the fragment the fragment manager restored.
        if (savedInstanceState == null) {
            attachDetailFragment()
        }
    }
}
