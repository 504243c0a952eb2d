/*
 * Drives the grain filter through two bundle keys, grain_amount and grain_size, instead of the
 * base intensity key. Each property setter, and setGrain, writes the bundle and sends it at once.
 * The slider sets both keys to the same value.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Film grain overlay controlled by amount and size.
 */
class GrainAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_GRAIN.default

    override val adjustType: AdjustType = AdjustType.ADJUST_GRAIN

    /** Amount of noise applied. */
    var grainAmount: Float
        get() = bundle.getFloat("grain_amount") ?: 0f
        set(value) {
            bundle.putFloat("grain_amount", value)
            applyAdjustment()
        }

    /** Size of the generated grain. */
    var grainSize: Float
        get() = bundle.getFloat("grain_size") ?: 0f
        set(value) {
            bundle.putFloat("grain_size", value)
            applyAdjustment()
        }

    /**
     * Set both amount and size of the noise pattern.
     *
     * @param amount Noise amount.
     * @param size Grain size.
     */
    fun setGrain(amount: Float, size: Float) {
        // Both keys are written before a single apply, so the component gets one update that holds
        // the pair.
        bundle.putFloat("grain_amount", amount)
        bundle.putFloat("grain_size", size)
        applyAdjustment()
    }

    /**
     * Example: a slider value of 0.3 leaves both grain_amount and grain_size at 0.3.
     */
    override fun setIntensity(intensity: Float) {
        grainAmount = intensity
        grainSize = intensity
        applyAdjustment()
    }
}
