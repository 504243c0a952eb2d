package app.util

import android.graphics.Color
import androidx.core.graphics.ColorUtils

object ColorAlphaUtils {
    /** The colour with its alpha replaced (0..255). */
    @JvmStatic
    fun setAlpha(color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)

    /** Mixes [color2] into [color1] by [ratio] (0 = color1, 1 = color2). */
    @JvmStatic
    fun blendColors(color1: Int, color2: Int, ratio: Float): Int = ColorUtils.blendARGB(color1, color2, ratio)
}
