/*
 * Suspends while collecting the controller's selection flow and hands each overlay command to a
 * StickerSelectionEmitter for the given fragment.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.EditorController

suspend fun StickerTextBottomFragment.StickerSelectionCollector(
    editorController: EditorController, fragment: StickerTextBottomFragment) { editorController.selectionFlow.collect(StickerSelectionEmitter(fragment)) }
