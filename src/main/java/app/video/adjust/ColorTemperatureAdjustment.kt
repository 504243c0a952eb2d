/*
 * Maps the slider onto a 3000 to 7000 K span. It then sends the signed offset from 5000 K, scaled
 * by 0.0002, as the intensity. The sent value therefore runs from -0.4 to 0.4, with 0 at the
 * slider's midpoint.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.putIntensity

/**
 * Color temperature control that maps the slider to a Kelvin range.
 */
class ColorTemperatureAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = 0.5f

    /** Expected temperature range (Kelvin) controlled by the UI slider. */
    val minKelvin = 3000f
    val maxKelvin = 7000f

    override val adjustType: AdjustType = AdjustType.ADJUST_COLOR_TEMPERATURE

    override fun setIntensity(intensity: Float) {
        val kelvin = minKelvin + intensity * (maxKelvin - minKelvin)
        val isoKelvin = 5000f
        val comparison = when {
            kelvin < isoKelvin -> -1
            kelvin == isoKelvin -> 0
            else -> 1
        }
        // Example: intensity 0.25 gives 4000 K, and (4000 - 5000) * 0.0002 = -0.2.
        bundle.putIntensity((kelvin - isoKelvin) * 0.0002f)
        applyAdjustment()
    }
}
