package com.fenvaro.video.editor.controller

import jalnetro.SegmentCommand
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends the calling coroutine until clipCommandEvents takes the segment command.
 */
suspend fun CoroutineScope.sendCommandCoroutine(
    editor: AbsVideoEditor,
    command: SegmentCommand
) {
    editor.clipCommandEvents.emit(command)
}
