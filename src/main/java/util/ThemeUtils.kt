package util

import android.content.Context

/** Theme lookups as the editor panels call them (written for the sticker and text hub). */
object ThemeUtils {
    /** The resource a theme attribute points to; a theme that does not set it gives a grey colour. */
    fun resolveResourceId(context: Context, attr: Int): Int = resolveAttrResourceId(context, attr)
}
