/*
 * Highlight adjustment whose slider the tone base maps into the min to max range of
 * ADJUST_HIGH_LIGHT. The result is stored under the highlights key and sent together with the
 * current shadows value.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Highlight adjustment using the shared tone bundle.
 */
class HighlightAdjustment(component: VideoBaseComponent) : ToneAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_HIGH_LIGHT.default

    override val adjustType: AdjustType = AdjustType.ADJUST_HIGH_LIGHT

    override val maxValue: Float get() = AdjustType.ADJUST_HIGH_LIGHT.max

    override val minValue: Float get() = AdjustType.ADJUST_HIGH_LIGHT.min
}
