/*
 * Collects the controller's text commands, routing each one through an OverlayCollector bound to
 * this fragment, and suspends while collecting.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.EditorController

suspend fun StickerTextBottomFragment.collectOverlayFlow(editorController: EditorController) {
    editorController.textCommands.collect(OverlayCollector(this))
}
