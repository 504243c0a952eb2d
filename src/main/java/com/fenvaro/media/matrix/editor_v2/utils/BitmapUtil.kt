package com.fenvaro.media.matrix.editor_v2.utils

import android.graphics.Bitmap

/** Bitmap helpers of the engine's utilities (written for the timeline thumbnails). */
object BitmapUtil {
    /**
     * The bitmap scaled to width x height (filtered); recycle frees the source once a new bitmap has
     * been made. Null in, null out.
     */
    @JvmStatic
    fun zoomBitmap(bitmap: Bitmap?, width: Int, height: Int, recycle: Boolean): Bitmap? {
        if (bitmap == null || width <= 0 || height <= 0) return bitmap
        val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (recycle && scaled !== bitmap) bitmap.recycle()
        return scaled
    }
}
