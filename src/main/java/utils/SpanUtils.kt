package utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/** RecyclerView helpers for span (column) changes. */
object SpanUtils {
    /** Turns the change animations of the list's item animator on or off. */
    @JvmStatic
    fun setAnimationsEnabled(recyclerView: RecyclerView, enabled: Boolean) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = enabled
    }
}
