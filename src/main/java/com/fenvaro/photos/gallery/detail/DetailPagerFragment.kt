/*
 * Sets up the shared gallery detail pager for the file-manager viewer, with no enter animation, no
 * dismiss layout and no rotate button. Starting a slideshow first opens a settings dialog, and
 * this fragment listens for its confirmation. Once the user confirms, onConfirm puts an
 * AutoPlayController over the pager's items and then runs the base reset.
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

class DetailPagerFragment : BaseGalleryDetailFragment(),
    SlideShowSettingDialog.SettingConfirmListener {
    /**
     * Does nothing while the fragment has no context, so a detached fragment shows no dialog and
     * starts no slideshow.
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

    /**
     * Video items get a different popup menu id from every other media item.
     */
    override fun getPopupMenuResId(mediaItem: MediaItem): Int {
        return if (mediaItem is VideoItem) {
            StringIds.secondStringId
        } else StringIds.firstStringId
    }

    override fun getMenuResId(): Int {
        return StringIds.fourthStringId
    }

    override fun isRotateButtonEnabled(): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.detail
    }

    /**
     * Reads the stored setting again from the pager's context, so fromContext must return non-null
     * here or the !! throws. The super call runs the base reset, not the dialog override above, so
     * confirming does not reopen the dialog.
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
        fun newInstance(bundle: Bundle?) = DetailPagerFragment().apply {
            arguments = bundle
        }
    }

}
