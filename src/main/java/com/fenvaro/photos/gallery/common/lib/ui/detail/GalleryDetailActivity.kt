/*
 * Hosts the detail viewer for private media, building a PrivateDetailFragment from the launch
 * extras. The lock password is read from and written to AppPreferences, and whether the lock is
 * enabled depends on isAdFree, which the current MediaDataHolder lock type can force to true.
 * Theme choice, screen flip and fragment attachment happen through DetailActivity hooks. A
 * successful result that carries a URI reloads that media item through MediaViewModel.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.fenvaro.photos.gallery.common.lib.viewmodel.MediaViewModel
import com.fenvaro.photos.gallery.data.MediaDataHolder
import lock.LockListener
import app.preferences.AppPreferences
import resources.R
import app.viewer.AbstractDetailFragment
import app.viewer.DetailActivity

class GalleryDetailActivity : DetailActivity(), LockListener {
    private val viewModel by viewModels<MediaViewModel>()

    override var password: String?
        get() = AppPreferences.obtain(this).getPrivatePassword()
        set(value) {
            // A null assignment is ignored, so the stored password stays as it was.
            if (value != null) {
                AppPreferences.obtain(this).setPrivatePassword(value)
            }
        }

    override fun isLockEnabled(): Boolean {
        // Gives the same answer as isAdFree, including the override by lock type below.
        return this.isAdFree()
    }

    override fun createDetailFragment(extras: Bundle?): AbstractDetailFragment {
        return PrivateDetailFragment.newInstance(extras)
    }

    override fun isAdFree(): Boolean {
        // Lock types 2, 4 and 5 always count as enabled
        return when (MediaDataHolder.instance.lockType) {
            2, 4, 5 -> true
            else -> super.isAdFree()
        }
    }

    override fun applyAdFree(isDarkMode: Boolean) {
        setTheme(
            if (isDarkMode) {
                R.style.DetailThemeDark
            } else {
                R.style.DetailThemeLight
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; only RESULT_OK with a data URI triggers a reload.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let {
                viewModel.loadMediaItemByUri(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Screen flip and fragment attachment run only on first creation, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            this.applyScreenFlip(AppPreferences.obtain(this).getScreenFlip())
            this.attachDetailFragment()
        }
    }
}
