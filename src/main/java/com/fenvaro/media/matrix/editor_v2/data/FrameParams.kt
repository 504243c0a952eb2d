/*
 * Defaults are scale 1, zero translation and a crop spanning the unit rectangle.
 */
package com.fenvaro.media.matrix.editor_v2.data

import android.graphics.RectF

data class FrameParams(var scale: Float = 1f, var translateX: Float = 0f, var translateY: Float = 0f, var crop: RectF = RectF(0f, 0f, 1f, 1f))
