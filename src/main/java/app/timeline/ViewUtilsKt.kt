package app.timeline

import android.view.View

/**
 * Determines if a View is laid out right-to-left
 */
val View.isRtl: Boolean get() = layoutDirection == 1
