/*
 * Shared base for highlight and shadow adjustments that keeps both tone values. Whenever either
 * value changes, it writes both into the bundle under shadows and highlights and sends the bundle.
 * The slider is mapped linearly into the subclass's min to max range. The adjustment type decides
 * which value that mapped number updates.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Shared logic for adjustments that expose highlight and shadow controls.
 */
abstract class ToneAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    /**
     * These are the start values. They are sent with every update, so the bundle always carries
     * both keys.
     */
    private var highlights: Float = 1f
    private var shadows: Float = 0f

    override fun setIntensity(intensity: Float) {
        storeIntensity(intensity)
        val mapped = this.minValue + intensity * (this.maxValue - this.minValue)
        when (adjustType) {
            AdjustType.ADJUST_HIGH_LIGHT -> setHighlights(mapped)
            // For any other type, the slider intensity is stored and nothing is sent.
            AdjustType.ADJUST_SHADOW -> setShadows(mapped)
            else -> {}
        }
    }

    /**
     * Commit the current highlight/shadow configuration to the bundle and notify
     * the bound component.
     */
    fun applyTone() {
        bundle.putFloat("shadows", shadows)
        bundle.putFloat("highlights", highlights)
        applyAdjustment()
    }

    /**
     * Update only the highlight value and immediately apply the tone change.
     */
    fun setHighlights(value: Float) {
        this.highlights = value
        applyTone()
    }

    /**
     * Update only the shadow value and immediately apply the tone change.
     */
    fun setShadows(value: Float) {
        this.shadows = value
        applyTone()
    }
}
