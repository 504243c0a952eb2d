/*
 * Saturation filter that forwards the slider intensity as is under ADJUST_SATURATION, and takes
 * its default value from that type.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Saturation adjustment for video frames.
 */
class SaturationAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_SATURATION.default

    override val adjustType: AdjustType = AdjustType.ADJUST_SATURATION
}
