/*
 * Black-and-white filter that keeps the base behaviour: the raw slider intensity is sent under
 * ADJUST_BLACK_WHITE, and its default comes from that type.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Black & white conversion adjustment.
 */
class BlackWhiteAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_BLACK_WHITE.default

    override val adjustType: AdjustType = AdjustType.ADJUST_BLACK_WHITE
}
