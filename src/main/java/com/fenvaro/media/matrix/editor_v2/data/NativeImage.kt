/*
 * Wraps raw pixel bytes with a format code and dimensions, and can build one from a Bitmap by
 * copying its pixels. equals and hashCode are overridden together so instances with equal fields
 * and byte content match.
 */
package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.Bitmap
import java.nio.ByteBuffer

data class NativeImage(
    val format: Int, //格式
    val width: Int,
    val height: Int,
    val bytes: ByteArray
) {
    // Compares the pixel bytes by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NativeImage

        if (format != other.format) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (!bytes.contentEquals(other.bytes)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = format
        result = 31 * result + width
        result = 31 * result + height
        // Uses contentHashCode to stay consistent with the contentEquals check in equals.
        result = 31 * result + bytes.contentHashCode()
        return result
    }

    companion object{
        const val IMAGE_FORMAT_RGBA = 1
        const val IMAGE_FORMAT_NV21 = 2
        const val IMAGE_FORMAT_NV12 = 3
        const val IMAGE_FORMAT_I420 = 4

        fun getNativeImage(bitmap: Bitmap): NativeImage {
            // A non-positive byteCount becomes 0, giving an empty array.
            val byteSize = if (bitmap.byteCount > 0) {
                bitmap.byteCount
            } else {
                0
            }
            val byteBuffer = ByteBuffer.allocate(byteSize)
            // Only a live bitmap with pixels is copied; otherwise the array stays all zeros. A
            // 100×50 ARGB_8888 bitmap has byteCount 20,000, exactly the buffer size.
            if (!bitmap.isRecycled && byteSize > 0) {
                bitmap.copyPixelsToBuffer(byteBuffer)
            }

            return NativeImage(IMAGE_FORMAT_RGBA, bitmap.width, bitmap.height, byteBuffer.array())
        }
    }
}
