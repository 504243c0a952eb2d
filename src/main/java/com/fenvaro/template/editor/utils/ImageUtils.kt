/*
 * Reads EXIF rotation and applies it to images. rotateAndSaveImage decodes a file and rotates it
 * through rotateBitmap, which recycles the source. It then writes the result as a full-quality
 * JPEG and recycles the rotated bitmap whatever the outcome.
 */
package com.fenvaro.template.editor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /**
     * Check if the image has rotation and return the rotation angle
     */
    fun getExifRotation(path: String): Int {
        return try {
            val exif = ExifInterface(path)
            // Mirrored or transposed orientations and a missing tag all map to 0, so only plain
            // rotations are reported.
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Rotate the image and save it
     */
    fun rotateAndSaveImage(imagePath: String, rotation: Int, savePath: String): Boolean {
        // A file that cannot be decoded returns false before anything is written.
        val bitmap = BitmapFactory.decodeFile(imagePath) ?: return false

        // Passing true frees the decoded source, so it must not be used after this call.
        val rotatedBitmap = rotateBitmap(bitmap, rotation, true)

        return rotatedBitmap?.let {
            try {
                FileOutputStream(savePath).use { fos ->
                    it.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            } finally {
                // Runs after both success and failure, so the rotated bitmap is never handed back
                // to the caller.
                it.recycle()
            }
        } ?: false
    }

    /**
     * Rotate the bitmap
     */
    fun rotateBitmap(bitmap: Bitmap, orientation: Int, recycle: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.reset()
        matrix.postRotate(orientation.toFloat())
        // A 90 or 270 degree rotation swaps the output width and height, and filtering smooths the
        // resampled pixels.
        val rotateBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotateBitmap !== bitmap && !bitmap.isRecycled && recycle) {
            bitmap.recycle()
        }
        return rotateBitmap
    }
}
