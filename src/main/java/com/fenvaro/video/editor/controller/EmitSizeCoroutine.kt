/*
 * Publishes a canvas width and height on the editor's canvas size flow.
 */
package com.fenvaro.video.editor.controller

import android.util.Size
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.emitSizeCoroutine(
    editor: AbsVideoEditor,
    width: Int,
    height: Int
) {
    editor.canvasSizeFlow.emit(Size(width, height))
}
