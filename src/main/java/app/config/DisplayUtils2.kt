package app.config

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.Toast
import com.fenvaro.photos.gallery.simple.R

/** Screen sizes, dp conversion and the selection-limit toast of the gallery grids. */
object DisplayUtils2 {
    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** Tells the user that no more than [maxCount] items can be selected. */
    @JvmStatic
    fun showToast(context: Context?, maxCount: Int) {
        context ?: return
        Toast.makeText(context, context.getString(R.string.gallery_select_limit, maxCount), Toast.LENGTH_SHORT).show()
    }
}
