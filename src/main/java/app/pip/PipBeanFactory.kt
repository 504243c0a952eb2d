package app.pip

import app.layer.MediaClip
import com.fenvaro.video.editor.common.ui.ext.toTrackItemEntity

/**
 * Arguments are positional: the source's width and height, the overlay's place on the timeline
 * (its start, and the start plus its kept range), and visible fills isEditing.
 */
fun MediaClip.toPipBean(): PipBean {
    return PipBean(
        key.value, originWidth, originHeight,
        engineStartTime,
        (engineStartTime + clipEndTime - clipStartTime),
        transformInfo.toTrackItemEntity(), visible
    )
}
