/*
 * A Glide target that turns a loaded drawable into the preview image of a single timeline overlay
 * and redraws the seekbar to show it.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.video.editor.common.ui.bottom.StickerTextBottomFragment
import app.overlay.OverlayItem

class PreviewTarget(
    private val overlay: OverlayItem,
    private val fragment: StickerTextBottomFragment
) : CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        // The image is scaled to a fixed 100×100 bitmap whatever the source size. Invalidating the
        // seekbar makes the new image appear.
        val bitmap = resource.toBitmap(100, 100)
        overlay.setBitmap(bitmap)
        fragment.binding.timelineSeekbar.invalidate()
    }

    /**
     * Load failures and clears do nothing, so the overlay keeps whatever bitmap it already had.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
