/*
 * Shows a media item in detail and adds the current item through add2Favorite, but only after a
 * PIN check when no private password is stored. In that case a PinFragment is placed in the
 * private container, and pinCallback does the add once the PIN succeeds. The lifecycle callbacks
 * restore immersive mode when the PinFragment is destroyed. Deletion goes one of two ways: on
 * Android 11 and later the selected items are handed to requestDeleteMedia with request code 5 and
 * deleted in onActivityResult, while earlier versions delete through the view model at once.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.photos.gallery.common.lib.R
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.pinview.fragment.PinFragment
import pin.PinCallback
import app.utils.CommonUtils
import app.preferences.AppPreferences
import app.gallery.ui.addFragment
import app.gallery.ui.forEachFragment
import app.gallery.ui.MediaItemUtils.requestDeleteMedia
import app.gallery.ui.setImmersiveMode

open class PrivateDetailFragment : BaseGalleryDetailFragment() {

    private lateinit var mPrivateContainer: FrameLayout

    /**
     * Registered only in onCustomAction when a PinFragment is added. When onFragmentDestroyed is reported for a
     * PinFragment, this restores immersive mode and unregisters itself, so each PIN flow gets one
     * callback.
     */
    private val fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(
                fm: FragmentManager,
                f: Fragment
            ) {
                super.onFragmentDestroyed(fm, f)
                if (f is PinFragment) {
                    removeFragmentCallback()
                }
            }
        }

    /**
     * On success it first restores immersive mode and unregisters the lifecycle callbacks, then
     * hides the container; if currentDetailItem is null nothing is added.
     */
    private val pinCallback = object : PinCallback {
        override fun onPinSuccess() {
            super.onPinSuccess()
            removeFragmentCallback()
            mPrivateContainer.visibility = View.GONE
            currentDetailItem?.let {
                viewModel.add2Favorite(listOf(it), getOperationCallback())
            }
        }
    }

    /**
     * Any PinFragment the activity's fragment manager already holds, such as one it restored, gets
     * this instance's pinCallback and a visible container again, so a successful PIN still reaches
     * this fragment.
     */
    private fun showPinFragment(fragment: Fragment) {
        if (fragment is PinFragment) {
            mPrivateContainer.visibility = View.VISIBLE
            fragment.setCallback(pinCallback)
        }
    }

    override fun setupView(view: View) {
        super.setupView(view)
        // The container must be looked up before the fragment scan below, because showPinFragment
        // changes its visibility.
        mPrivateContainer = view.findViewById(R.id.private_container)
        activity?.supportFragmentManager?.apply {
            forEachFragment { fragment ->
                showPinFragment(fragment)
            }
        }
    }

    private fun removeFragmentCallback() {
        activity?.apply {
            if (this is GalleryDetailActivity) {
                // Theme modes 4 and 5 give a bottom color of 0; every other mode gives
                // Int.MAX_VALUE.
                val bottomColor =
                    if (MediaDataHolder.getThemeMode() != 5 && MediaDataHolder.getThemeMode() != 4) Int.MAX_VALUE else 0
                this.setImmersiveMode(isAdFree(), bottomColor)
            }
            // Unregistering runs for any activity, not only GalleryDetailActivity.
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        }
    }

    /**
     * Private items get the add-favorite menu; other items get the video menu or the photo menu,
     * depending on their type.
     */
    override fun getPopupMenuResId(mediaItem: MediaItem) =
        if (mediaItem.isPrivate()) R.menu.gallery_popup_menu_detail_private_add_favorite else {
            if (mediaItem is VideoItem) R.menu.gallery_popup_menu_detail_video else R.menu.gallery_popup_menu_detail_photo
        }

    /**
     * Every id returns true, including ids not listed here, so each click counts as handled.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_reset -> resetSlideControl()
            R.id.menu_info -> currentDetailItem?.let { showItemInfo(it) }
            R.id.menu_share -> currentDetailItem?.let { shareItem(it) }
            R.id.menu_add_to_album -> currentDetailItem?.let { addToAlbum(it) }
            R.id.menu_move_to_album -> currentDetailItem?.let { moveToAlbum(it) }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK deletes; if the system dialog is cancelled, the selected items are kept
        // but not deleted.
        if (resultCode == android.app.Activity.RESULT_OK) {
            when (requestCode) {
                // request code passed to requestDeleteMedia in onMediaListChanged
                5 -> {
                    viewModel.deleteConfirmedItems(getSelectedItems())
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_private_detail


    /**
     * A stored password (non-null) adds the item right away. A null password starts the PIN flow
     * and registers the callbacks non-recursively, so only fragments directly in the activity's
     * manager are reported.
     */
    override fun onCustomAction(mediaItem: MediaItem) {
        super.onCustomAction(mediaItem)
        activity?.let { context ->
            val privatePassword = AppPreferences.obtain(context.applicationContext).getPrivatePassword()
            if (privatePassword != null) {
                currentDetailItem?.let {
                    viewModel.add2Favorite(listOf(it), getOperationCallback())
                }
            } else {
                mPrivateContainer.visibility = View.VISIBLE
                val fragment = PinFragment.newInstance(true)
                fragment.setCallback(pinCallback)
                // The PinFragment is added only to an AppCompatActivity, and immersive mode and
                // the callbacks are set up only for GalleryDetailActivity.
                if (context is AppCompatActivity) {
                    context.addFragment(
                        fragment,
                        R.id.private_container,
                        PinFragment::class.qualifiedName
                    )
                }
                if (context is GalleryDetailActivity) {
                    context.setImmersiveMode(context.isAdFree())
                    context.supportFragmentManager.registerFragmentLifecycleCallbacks(
                        fragmentCallbacks,
                        false
                    )
                }
            }
        }
    }

    override fun onMediaListChanged(items: List<MediaItem>) {
        if (CommonUtils.isAndroid11OrLater()) {
            // The selection is replaced by the incoming items, so the list that onActivityResult
            // later deletes is the same one sent to the system request.
            getSelectedItems().clear()
            getSelectedItems().addAll(items)
            // the result comes back in onActivityResult with request code 5
            requestDeleteMedia(
                this,
                getSelectedItems(),
                5
            )
        } else {
            viewModel.deleteMediaItem(items)
        }
    }

    companion object Factory {
        /**
         * The bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(bundle: Bundle?) = PrivateDetailFragment().apply {
            arguments = bundle
        }
    }
}
