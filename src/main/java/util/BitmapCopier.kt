package util

import android.graphics.Bitmap

/** Makes independent, mutable copies of bitmaps handed to the engine. */
object BitmapCopier {
    fun copy(bitmap: Bitmap): Bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)
}
