/*
 * Contrast filter that keeps the base behaviour: the raw slider intensity is sent under
 * ADJUST_CONTRAST, and its default comes from that type.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Contrast adjustment for video frames.
 */
class ContrastAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_CONTRAST.default

    override val adjustType: AdjustType = AdjustType.ADJUST_CONTRAST
}
