/*
 * RGB gain adjustment that maps the slider linearly from 0..1 onto a 0..2 gain. It writes that one
 * gain for red, green and blue before sending the bundle.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putRGB

/**
 * RGB gain adjustment; the slider drives all three channels with one value.
 */
class RgbAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = 1f
    override val minValue: Float get() = 0f
    override val maxValue: Float get() = 2f

    /** Slider position of the neutral gain 1, the middle of 0..2. */
    override val initialValue: Float get() = 0.5f

    override val adjustType: AdjustType = AdjustType.ADJUST_RGB

    // Per-channel scalars.
    private var red: Float = 1f
    private var green: Float = 1f
    private var blue: Float = 1f

    override fun setIntensity(intensity: Float) {
        storeIntensity(intensity)
        // Example: intensity 0.5 gives 1, which equals the neutral default, and intensity 0.25
        // gives 0.5 on every channel.
        val mapped = this.minValue + intensity * (this.maxValue - this.minValue)
        bundle.putRGB(mapped, mapped, mapped)
        applyAdjustment()
    }
}
