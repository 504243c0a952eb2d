/*
 * Media pager built on the shared detail fragment. It keeps the base enter animation, the base
 * dismiss layout and the base menu id, and disables only the rotate button. Its slideshow works
 * like the other pagers: a settings dialog comes first, and confirming it installs an
 * AutoPlayController over the pager's items.
 */
package com.fenvaro.photos.gallery.detail

import android.os.Bundle
import res.LayoutIds
import app.res.StringIds
import app.slideshow.AutoPlayController
import app.slideshow.SlideShowSetting
import com.fenvaro.photos.gallery.common.lib.ui.detail.BaseGalleryDetailFragment
import com.fenvaro.photos.gallery.common.lib.widget.slider.SlideShowSettingDialog
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

class MediaPagerFragment : BaseGalleryDetailFragment(),
    SlideShowSettingDialog.SettingConfirmListener {
    override fun resetSlideControl() {
        if (context != null) {
            SlideShowSettingDialog(context!!).also { dialog ->
                dialog.setListener(this)
                dialog.show()
            }
        }
    }

    /**
     * Videos use a different popup menu id from every other item.
     */
    override fun getPopupMenuResId(mediaItem: MediaItem): Int {
        return if (mediaItem is VideoItem) {
            StringIds.secondStringId
        } else StringIds.firstStringId
    }

    override fun isRotateButtonEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.detail
    }

    /**
     * The setting is loaded from the pager's context and must be non-null. The base reset runs
     * after the controller is installed, and calling super avoids reopening the dialog.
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

    companion object {
        fun newInstance(bundle: Bundle?) = MediaPagerFragment().apply {
            arguments = bundle
        }
    }

}
