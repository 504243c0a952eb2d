/*
 * Collects playback states from the controller and hands each one to the fragment through a
 * StateCollector, suspending while collecting.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.EditorController

suspend fun StickerTextBottomFragment.collectStateFlow(editorController: EditorController) {
    editorController.playbackState.collect(StateCollector(this))

}
