/*
 * Blur filter that keeps the base behaviour: the raw slider intensity is sent under ADJUST_BLUR,
 * and its default comes from that type.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Blur adjustment for video frames.
 */
class BlurAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_BLUR.default

    override val adjustType: AdjustType = AdjustType.ADJUST_BLUR
}
