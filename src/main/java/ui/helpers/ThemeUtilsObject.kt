package ui.helpers

import android.view.View

/** ThemeUtils' debounce as the list adapters call it. */
object ThemeUtils {
    /** True when [view] was clicked again within the debounce window (the click is to be ignored). */
    fun tryClickDebounce(view: View?): Boolean = view.tryClickDebounce()
}
