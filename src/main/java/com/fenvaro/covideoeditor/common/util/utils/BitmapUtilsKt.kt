/*
 * Bitmap helpers that pick a power-of-two decode subsampling factor from known image bounds, and
 * rotate or mirror a bitmap, recycling the source when a new one is made.
 */
package com.fenvaro.covideoeditor.common.util.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

/**
 * Reads outWidth and outHeight, so the options must already hold the image bounds; e.g. 4000x3000
 * with request 1000x750 halves to 2000x1500, the loop doubles 1 to 2 to 4, then 500 < 1000 stops
 * it, giving 4.
 */
fun BitmapFactory.Options.calculateInSampleSize(reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = outHeight to outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {

        // Half of each dimension
        val heightRatio = height / 2
        val widthRatio = width / 2

        // Largest power of two that keeps both halved dimensions at least
        // the requested height and width.
        while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}


fun Bitmap.rotateBitmap(degrees: Int, isFlip: Boolean): Bitmap {

    if (degrees != 0 || isFlip) {
        val centerX: Float = width / 2f
        val centerY: Float = height / 2f
        val m = Matrix()
        var degrees = degrees
        if (isFlip) {
            m.postScale(-1f, 1f)
            // Only the flip path normalizes and checks degrees: -90 becomes 270 and 450 becomes
            // 90, but -450 stays -90 and throws.
            degrees += 360
            degrees %= 360
            when (degrees) {
                0 -> m.postTranslate(width.toFloat(), 0f)
                90 -> m.postTranslate(height.toFloat(), 0f)
                180 -> m.postTranslate(width.toFloat(), 0f)
                270 -> m.postTranslate(height.toFloat(), 0f)
                else -> throw IllegalArgumentException("Invalid degrees=$degrees")
            }
        }
        if (degrees != 0) {
            m.postRotate(degrees.toFloat(), centerX, centerY)
        }
        try {
            val converted = Bitmap.createBitmap(
                this, 0, 0,
                width, height, m, true
            )
            // The receiver is recycled only when a new bitmap was made; on OutOfMemoryError it is
            // returned unrecycled.
            if (this != converted) {
                recycle()
                return converted
            }
        } catch (ex: OutOfMemoryError) {
            // We have no memory to rotate. Return the original bitmap.
        }
    }
    return this
}
