/*
 * A colour resource's value for the context's theme.
 */
package compat

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object ColorUtils {
    @JvmStatic
    @ColorInt
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** A drawable resource for the context's theme (null when it cannot be loaded). */
    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): android.graphics.drawable.Drawable? =
        ContextCompat.getDrawable(context, drawableRes)
}
