package config

import android.content.Context
import android.view.View

/**
 * Switches of the gallery screens. The gift box (cross-promotion of other apps) has no promotion
 * server here, so it stays off.
 */
object FeatureFlags {
    @JvmStatic
    fun getInstance(): FeatureFlags = this

    @JvmStatic
    fun isGiftEnabled(): Boolean = false

    /** Whether the context's layout runs right to left. */
    @JvmStatic
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /** Columns of a media grid before the user pinches. */
    fun defaultSpanCount(): Int = 4
}
