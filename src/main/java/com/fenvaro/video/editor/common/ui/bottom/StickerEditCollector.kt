/*
 * Suspends while collecting the controller's edit flow and passes every command to a
 * StickerEditEmitter bound to the given fragment.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.EditorController

suspend fun StickerTextBottomFragment.StickerEditCollector(
    editorController: EditorController, fragment: StickerTextBottomFragment) { editorController.editFlow.collect(StickerEditEmitter(fragment)) }
