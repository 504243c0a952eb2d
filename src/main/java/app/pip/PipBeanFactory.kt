package app.pip

import app.layer.MediaClip
import com.fenvaro.video.editor.common.ui.ext.toTrackItemEntity

/**
 * Arguments are positional: level fills width, layerIndex fills height, and isVisible fills
 * isEditing.
 */
fun MediaClip.toPipBean(): PipBean {
    return PipBean(
        sourceInfo.key, level, layerIndex,
        startTime,
        (startTime + duration - endTime),
        transformInfo.toTrackItemEntity(), isVisible
    )
}
