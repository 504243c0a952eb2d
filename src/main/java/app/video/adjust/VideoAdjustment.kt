/*
 * Holds one adjustment's state and pushes it to a video component. A slider intensity is written
 * into a per-instance bundle, and then the bundle and the adjustment type are handed to the
 * component. Subclasses choose the type and the value range. They may override setIntensity to
 * turn the slider into filter-specific keys before calling applyAdjustment.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.CoBundle
import com.fenvaro.media.matrix.editor_v2.data.putIntensity

/**
 * Base for video adjustments; subclasses supply the filter type and value range.
 */
abstract class VideoAdjustment(val component: VideoBaseComponent) {
    /** Adjustment-specific configuration assembled by subclasses. */
    val bundle = CoBundle()

    /** Minimum legal value for the adjustment (defaults to [defaultValue]). */
    open val minValue: Float get() = defaultValue

    /** Maximum legal value for the adjustment (defaults to [defaultValue]). */
    open val maxValue: Float get() = defaultValue

    /** Default sampled value used when initializing the slider. */
    abstract val defaultValue: Float

    /** Filter type passed to the bound component. */
    abstract val adjustType: AdjustType

    /** Current slider intensity. */
    var intensity: Float = 0.5f
        /**
         * Only this class can assign the value, so subclasses go through setIntensity or
         * storeIntensity. It starts at 0.5 whatever defaultValue is.
         */
        private set

    /**
     * Slider value used by the UI for the freshly added adjustment. Defaults
     * differ depending on the underlying filter.
     */
    open val initialValue get() = defaultValue

    /**
     * Map a UI slider intensity to filter values and forward the bundle to
     * the selected component.
     */
    open fun setIntensity(intensity: Float) {
        this.intensity = intensity
        bundle.putIntensity(intensity)
        // This call must follow the bundle write, because the component receives the bundle as it
        // stands at call time.
        applyAdjustment()
    }

    /** Apply bundle changes to the bound [VideoBaseComponent]. */
    fun applyAdjustment() {
        component.setAdjustFilter(adjustType, bundle)
    }

    /**
     * Store the slider [value] without forwarding it to the component.
     */
    fun storeIntensity(value: Float) {
        intensity = value
    }
}
