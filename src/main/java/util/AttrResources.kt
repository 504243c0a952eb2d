package util

import android.content.Context
import android.util.TypedValue

/**
 * The resource a theme attribute points to (a colour or drawable resource), for callers that load
 * it with ContextCompat; a theme that does not set the attribute gives fallback.
 */
fun resolveAttrResourceId(context: Context, attr: Int, fallback: Int = android.R.color.darker_gray): Int {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return fallback
    return value.resourceId
}
