package util

import android.content.Context
import android.widget.Toast
import com.fenvaro.photos.gallery.simple.R

/** Tells the user that no more items can be picked. */
object SelectLimitHint {
    @JvmStatic
    fun show(context: Context, maxSelectCount: Int) {
        Toast.makeText(context, context.getString(R.string.gallery_select_limit, maxSelectCount), Toast.LENGTH_SHORT).show()
    }
}
