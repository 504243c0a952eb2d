/*
 * Brightness filter that forwards the raw slider intensity unchanged under ADJUST_BRIGHTNESS. Its
 * min, max and default all equal the type's default.
 */
package app.video.adjust

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType

/**
 * Brightness slider adjustment for video frames.
 */
class BrightnessAdjustment(component: VideoBaseComponent) : VideoAdjustment(component) {
    override val defaultValue: Float get() = AdjustType.ADJUST_BRIGHTNESS.default

    override val adjustType: AdjustType = AdjustType.ADJUST_BRIGHTNESS
}
