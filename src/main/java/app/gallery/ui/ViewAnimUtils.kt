/*
 * Fades a view's alpha over a fixed 300 ms with a ValueAnimator, and builds SRC_ATOP color filters
 * that tint only pixels already drawn.
 */
package app.gallery.ui

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

fun View.animateAlpha(start: Float, end: Float) {
    val animator = ValueAnimator.ofFloat(start, end)
    animator.duration = 300
    animator.addUpdateListener { animation ->
        val value = animation.animatedValue
        if (value is Float) {
            alpha = value
        }
    }
    animator.start()
}

fun createTintFilter(color: Int): PorterDuffColorFilter {
    return PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}
