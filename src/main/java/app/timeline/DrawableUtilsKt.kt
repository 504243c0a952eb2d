package app.timeline

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import drawables.DrawableLoader

/**
 * Obtain the Drawable resource referenced at the given index, or null
 *
 * @param index: index
 * @param defaultValue default value
 */
inline fun TypedArray.getDrawableResource(
    context: Context,
    index: Int,
    defaultValue: Int = 0
): Drawable? {
    // Resource id 0 is never valid, so 0, which is also the default, yields null instead of a
    // lookup.
    val resourceId = getResourceId(index, defaultValue)
    return if (resourceId == 0) null else DrawableLoader.getDrawable(context, resourceId)
}
