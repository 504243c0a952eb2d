package editor

import android.graphics.Bitmap

/** Hears each picture that EditorFilterManager's processor has rendered. */
fun interface ResultListener {
    fun onBitmapReady(bitmap: Bitmap)
}
