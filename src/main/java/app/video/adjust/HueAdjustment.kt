/*
 * Turns the slider into a hue rotation. The intensity is scaled to degrees within a 180-degree
 * span, converted to radians and sent as the intensity.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putIntensity
import kotlin.math.PI

/**
 * Rotates the video hue around the color wheel.
 */
class HueAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_HUE.default

    override val adjustType: AdjustType = AdjustType.ADJUST_HUE

    private val hueValue: Int = 0

    /** Hue span in degrees; the mapped angle wraps at this value. */
    private val hueRange: Int = 180

    override fun setIntensity(intensity: Float) {
        storeIntensity(intensity)
        // With hueValue at 0, intensity 0.5 gives 90 degrees, which becomes about 1.571 radians.
        val angle = (hueValue + intensity * (hueRange - hueValue)) % hueRange
        val radians = PI.toFloat() * angle / 180f
        bundle.putIntensity(radians)
        applyAdjustment()
    }
}
