package utils

import android.content.Context
import android.widget.Toast
import com.fenvaro.photos.gallery.simple.R

/** The albums tab's hint when a long press hits an album that cannot be selected. */
class ToastHelper private constructor() {
    fun show(context: Context) {
        Toast.makeText(context, R.string.gallery_album_not_selectable, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        val instance: ToastHelper by lazy { ToastHelper() }
    }
}
