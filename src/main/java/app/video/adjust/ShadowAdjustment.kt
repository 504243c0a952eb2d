/*
 * Shadow adjustment whose slider the tone base maps into the min to max range of ADJUST_SHADOW.
 * The result is stored under the shadows key and sent together with the current highlights value.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Shadow adjustment using the shared tone bundle.
 */
class ShadowAdjustment(component: VideoBaseComponent) : ToneAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_SHADOW.default

    override val adjustType: AdjustType = AdjustType.ADJUST_SHADOW

    override val maxValue: Float get() = AdjustType.ADJUST_SHADOW.max

    override val minValue: Float get() = AdjustType.ADJUST_SHADOW.min
}
