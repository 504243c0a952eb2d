package app.gallery.ui

import android.graphics.PorterDuffColorFilter
import android.view.View

/** Callers reach the helpers of ViewAnimUtils.kt as `ViewAnimUtils.x(...)`: this object hands them on. */
object ViewAnimUtils {
    fun createTintFilter(color: Int): PorterDuffColorFilter = app.gallery.ui.createTintFilter(color)
    fun animateAlpha(view: View, start: Float, end: Float) = view.animateAlpha(start, end)
}
