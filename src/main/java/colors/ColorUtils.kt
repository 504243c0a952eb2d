/*
 * A colour resource's value for the context's theme.
 */
package colors

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

object ColorUtils {
    @JvmStatic
    @ColorInt
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
