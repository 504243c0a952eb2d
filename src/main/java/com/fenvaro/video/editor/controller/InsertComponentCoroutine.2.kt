package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import jalnetro.ClipCommand2

/**
 * Called from AddComponentCallback once the engine has accepted the component.
 */
suspend fun insertComponent(
    command: ClipCommand2,
    editor: AbsVideoEditor,
    index: Int,
    component: VideoBaseComponent,
    resultCallback: ResultCallback?
) {
    editor.clipCommandEvents.emit(command)
}
