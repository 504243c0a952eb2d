/*
 * Reads drawables and colors from the current theme by attribute id, returning null or -1 when the
 * attribute does not resolve. Also provides a per-view click throttle kept in a view tag.
 */
package app.util

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.res.ThrottleTags

internal fun TypedArray.resolveDrawable(context: Context, index: Int): Drawable? {
    // A resource id of 0 means the entry is unset, so no drawable is looked up.
    val resourceId = getResourceId(index, 0).takeIf { it != 0 } ?: return null
    return AppCompatResources.getDrawable(context, resourceId)
}

internal fun Context.resolveColor(attrResId: Int): Int {
    return ContextCompat.getColor(this, resolveAttrResourceId(attrResId))
}

internal fun Context.resolveAttrResourceId(attrResId: Int): Int {
    return resolveAttrValue(attrResId)?.resourceId ?: -1
}

internal fun Context.resolveAttrValue(attrResId: Int, resolveRefs: Boolean = true): TypedValue? {
    val typedValue = TypedValue()
    return if (theme.resolveAttribute(attrResId, typedValue, resolveRefs)) typedValue else null
}

internal fun View.getThemeDrawable(attrResId: Int): Drawable? {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attrResId, typedValue, true)
    // The attribute's resource is treated as a style, and the same attribute is read from it at
    // index 0.
    val typedArray = context.theme.obtainStyledAttributes(typedValue.resourceId, intArrayOf(attrResId))
    try {
        return typedArray.resolveDrawable(context, 0)
    } finally {
        typedArray.recycle()
    }
}

// Returns true while the view is still inside its throttle window and the click should be ignored.
internal fun View?.throttleClick(delayMillis: Long = 500L): Boolean {
    if (this != null) {
        val tag = getTag(ThrottleTags.throttle)
        // A tag of null or 1 means the window is open, so it is closed with 0 and reopened after
        // delayMillis. With the default 500, taps at 0 and 300 ms return false, then true.
        if (tag == null || tag is Int && tag == 1) {
            setTag(ThrottleTags.throttle, 0)
            postDelayed({ setTag(ThrottleTags.throttle, 1) }, delayMillis)
        } else {
            return true
        }
    }
    return false
}
