/*
 * View helpers that resolve a theme attribute to a drawable and debounce clicks through a view
 * tag.
 */
package ui.helpers

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import drawables.DrawableLoader
import tags.ViewTagIds

fun TypedArray.getDrawableFromArray(context: Context, index: Int): Drawable? {
    // A resource id of 0 means the attribute has no value, so null is returned without loading
    // anything.
    val resId = getResourceId(index, 0).takeIf { it != 0 } ?: return null
    return DrawableLoader.getDrawable(context, resId)
}

fun View.getThemeDrawable(attr: Int): Drawable? {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    val arr = context.theme.obtainStyledAttributes(typedValue.resourceId, intArrayOf(attr))
    val drawable = arr.getDrawableFromArray(context, 0)
    // Recycled after reading because TypedArray instances are pooled.
    arr.recycle()
    return drawable
}

// Returns true while an earlier click on this view is still within the delay window.
fun View?.tryClickDebounce(delay: Long = 500L): Boolean {
    this ?: return false
    
    val tagKey = ViewTagIds.clickLock
    val tag = this.getTag(tagKey)
    // A null tag (never clicked) or 1 (delay elapsed) lets the click through; 0 blocks it.
    val isBlocked = tag != null && tag != 1
    
    if (!isBlocked) {
        this.setTag(tagKey, 0)
        // With the default delay, a second click 300 ms later returns true.
        this.postDelayed({ this.setTag(tagKey, 1) }, delay)
    }
    
    return isBlocked
}
