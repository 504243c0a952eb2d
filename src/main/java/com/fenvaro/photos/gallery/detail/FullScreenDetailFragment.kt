/*
 * Sets up the shared gallery detail pager for the camera viewer, with the same fixed flags and the
 * same dialog-first slideshow flow as the file-manager pager, but with its own toolbar menu id. It
 * also handles the menu's full-screen item. That item hands control back to the camera and closes
 * the viewer.
 */
package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import android.view.MenuItem
import res.LayoutIds
import res.MenuIds
import app.res.StringIds
import app.launcher.CameraLauncher
import app.slideshow.AutoPlayController
import app.slideshow.SlideShowSetting
import com.fenvaro.photos.gallery.common.lib.ui.detail.BaseGalleryDetailFragment
import com.fenvaro.photos.gallery.common.lib.widget.slider.SlideShowSettingDialog
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class FullScreenDetailFragment : BaseGalleryDetailFragment(),
    SlideShowSettingDialog.SettingConfirmListener {
    /**
     * The dialog is shown only while a context exists. Its confirmation comes back through
     * onConfirm below.
     */
    override fun resetSlideControl() {
        if (context != null) {
            SlideShowSettingDialog(context!!).also { dialog ->
                dialog.setListener(this)
                dialog.show()
            }
        }
    }

    override fun hasEnterAnimation(): Boolean {
        return false
    }

    override fun hasDismissLayout(): Boolean {
        return false
    }

    override fun getPopupMenuResId(mediaItem: MediaItem): Int {
        return if (mediaItem is VideoItem) {
            StringIds.secondStringId
        } else StringIds.firstStringId
    }

    override fun getMenuResId(): Int {
        return StringIds.thirdStringId
    }

    override fun isRotateButtonEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.detail
    }

    /**
     * The passed-in setting is not used here: the setting is read from the pager's context and
     * must not be null. Calling super.resetSlideControl runs the base version and not the dialog
     * override, so the dialog does not open again.
     */
    override fun onConfirm(setting: SlideShowSetting) {
        val setting = SlideShowSetting.fromContext(viewPager.context)!!
        setSlideControl(
            AutoPlayController(
                setting,
                viewPager,
                items,
                keepScreenOnListener
            )
        )
        super.resetSlideControl()
    }

    /**
     * Only the fullScreen item is handled. It launches the camera and finishes the hosting
     * activity, then returns true. Any other id returns false and stays unhandled here.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            MenuIds.fullScreen -> {
                var fullScreen = false
                // With no arguments, or no such key, the flag stays false, since Bundle.getBoolean
                // also defaults to false.
                arguments?.apply {
                    fullScreen = getBoolean("key-full-screen")
                }
                activity?.apply {
                    CameraLauncher.launchCameraByCategory(this, fullScreen)
                    finish()
                }
                return true
            }
            else -> {}
        }
        return false
    }

    companion object {
        fun newInstance(bundle: Bundle?) = FullScreenDetailFragment().apply {
            arguments = bundle
        }
    }

}
