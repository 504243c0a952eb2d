/*
 * Vividness filter that forwards the raw slider intensity under ADJUST_VIVIDNESS. Its default is
 * 0, and so are its min and max.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Vividness adjustment for video frames.
 */
class VividnessAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = 0f

    override val adjustType: AdjustType = AdjustType.ADJUST_VIVIDNESS
}
