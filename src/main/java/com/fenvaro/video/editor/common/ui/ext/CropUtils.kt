/*
 * Computes a clip's crop rectangle for a target aspect ratio, normalised to the clip, and gives
 * its MIME type by source kind. cropRectForRatio turns a Rational into a side pair, cropRect adds
 * the clip's size and canvas ROI, and computeCropRect does the math.
 */
package com.fenvaro.video.editor.common.ui.ext

import android.graphics.RectF
import android.util.Rational
import android.util.Size
import app.layer.MediaClip2

fun computeCropRect(
    media: MediaClip2,
    ratio: Pair<Float, Float>,
    width: Int,
    height: Int,
    orientation: Int,
    offsetCX: Float,
    offsetCY: Float,
    cropScale: Float,
): RectF {
    // A 90 or 270 degree turn swaps the sides, so the ratio is fitted to the displayed shape.
    val size = when (orientation) {
        90, 270 -> Size(height, width) // reversed
        else -> Size(width, height)
    }

    // ratio sides scaled against the source aspect
    val fitWidth = ratio.second * size.width / size.height
    val fitHeight = ratio.first * size.height / size.width
    // For a 1920x1080 clip and ratio (1, 1), fitHeight is 0.5625, so ratioW is 1 and ratioH is
    // 0.5625; with cropScale 1 the rect is (0, 0.21875, 1, 0.78125) before the offset.
    val (ratioW, ratioH) = if (fitHeight <= ratio.second) {
        1f to fitHeight / ratio.second
    } else if (fitWidth <= ratio.first) {
        fitWidth / ratio.first to 1f
    } else {
        1f to 1f
    }

    val padding = -(ratioW * cropScale - 1f) / 2f
    val cropHeight = ratioH * cropScale
    val padding2 = (1f - cropHeight) / 2f
    return RectF(
        padding,
        padding2,
        1f - padding,
        cropHeight + padding2
    ).apply {
        offset(offsetCX, offsetCY)
    }
}

val MediaClip2.mimeType: String
    get() {
        return when (sourceType) {
            2 -> "image/*"
            3 -> "pag/*"
            else -> "video/*"
        }
    }

fun MediaClip2.cropRectForRatio(ratio: Rational): RectF {
    // A wide ratio such as 16:9 gives (1, 0.5625), 9:16 gives (0.5625, 1), and 1:1 gives (1, 1).
    return cropRect(ratio.takeIf { it.numerator > it.denominator }?.run {
        Pair(1f, 1f / toFloat())
    } ?: run {
        Pair(ratio.toFloat(), 1f)
    })
}

fun MediaClip2.cropRect(ratio: Pair<Float, Float>): RectF {
    return computeCropRect(
        this,
        ratio,
        width,
        height,
        canvasRoi.rotation,
        canvasRoi.offsetX,
        canvasRoi.offsetY,
        canvasRoi.scale
    )
}
