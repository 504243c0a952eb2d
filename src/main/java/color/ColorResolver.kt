package color

import android.content.Context
import android.util.TypedValue

/** A colour from a theme attribute; 0 when the theme does not define it. */
object ColorResolver {
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }
}
