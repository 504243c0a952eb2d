/*
 * The screen's size in pixels.
 */
package display

import android.content.res.Resources

object DisplayUtils {
    @JvmStatic
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}
