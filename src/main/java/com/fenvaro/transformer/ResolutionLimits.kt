/*
 * Checks whether a frame's longer side is larger than the long side paired with a given short-side
 * size.
 */
package com.fenvaro.transformer

import kotlin.math.max

object ResolutionLimits {
    private val shortSideToLongSide: Map<Int, Int> = mapOf(
        2160 to 3840,
        1440 to 2560,
        1080 to 1920,
        720 to 1280,
        480 to 800,
        240 to 360,
    )

    fun exceedsResolution(minScreenSize: Int, currentWidth: Int, currentHeight: Int): Boolean {
        // A size that is not a key makes !! throw; for example, 1080 allows 1920, so a 2000x1000
        // frame exceeds it.
        return max(currentWidth, currentHeight) > shortSideToLongSide[minScreenSize]!!
    }
}
