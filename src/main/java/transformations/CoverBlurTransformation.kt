/*
 * Produces a blurred, downscaled copy of a picture. transform draws it into a pooled bitmap made
 * smaller by sampling, reads the pixels out, runs a row pass and then a column pass of box blur,
 * and writes them back, so the result stays at the reduced size. equals, hashCode and the disk
 * cache key are all built from radius and sampling, so each pair gets its own cached result.
 */
package transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs a template cover for the background behind the preview: the picture is scaled down by
 * [sampling] and box-blurred with [radius] (in pixels of the scaled picture).
 */
class CoverBlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Each side is divided by sampling and kept at 1 or more; for example, sampling 4 turns
        // 1000x600 into 250x150.
        val width = (toTransform.width / sampling).coerceAtLeast(1)
        val height = (toTransform.height / sampling).coerceAtLeast(1)
        val small = pool.get(width, height, Bitmap.Config.ARGB_8888)
        Canvas(small).apply {
            scale(1f / sampling, 1f / sampling)
            drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // The radius is capped at the longer side of the reduced picture.
        blur(pixels, width, height, radius.coerceAtMost(maxOf(width, height)))
        small.setPixels(pixels, 0, width, 0, 0, width, height)
        return small
    }

    /** A horizontal then a vertical running-sum box blur over ARGB pixels. */
    private fun blur(pixels: IntArray, width: Int, height: Int, r: Int) {
        if (r <= 0) return
        val out = IntArray(pixels.size)
        pass(pixels, out, width, height, r, 1, width)
        pass(out, pixels, height, width, r, width, 1)
    }

    /**
     * step is the distance between neighbours on a line and lineStep the distance between line
     * starts: the row pass uses 1 and width, and the column pass uses width and 1 with lines and
     * length swapped. Indices past either end clamp to the edge pixel, so with r 2 the first sum
     * holds pixel 0 three times plus pixels 1 and 2.
     */
    private fun pass(src: IntArray, dst: IntArray, lineLength: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val window = 2 * r + 1
        for (line in 0 until lines) {
            val base = line * lineStep
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val p = src[base + i.coerceIn(0, lineLength - 1) * step]
                a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            for (i in 0 until lineLength) {
                dst[base + i * step] = ((a / window) shl 24) or ((red / window) shl 16) or ((g / window) shl 8) or (b / window)
                // Slides the window one place by dropping the pixel r behind and adding the one
                // r+1 ahead, which gives the sum for i+1.
                val outP = src[base + (i - r).coerceIn(0, lineLength - 1) * step]
                val inP = src[base + (i + r + 1).coerceIn(0, lineLength - 1) * step]
                a += (inP ushr 24) - (outP ushr 24)
                red += ((inP shr 16) and 0xFF) - ((outP shr 16) and 0xFF)
                g += ((inP shr 8) and 0xFF) - ((outP shr 8) and 0xFF)
                b += (inP and 0xFF) - (outP and 0xFF)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("transformations.CoverBlurTransformation($radius,$sampling)".toByteArray())
    }

    override fun equals(other: Any?) =
        other is CoverBlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = 31 * radius + sampling
}
