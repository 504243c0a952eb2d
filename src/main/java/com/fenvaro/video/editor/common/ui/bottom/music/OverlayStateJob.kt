/*
 * Suspends while collecting the controller's command stream and passes each ClipCommand to a
 * TimelineEventCollector, which mirrors clips onto the fragment's timeline.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import com.fenvaro.video.editor.controller.EditorController
import jalnetro.ClipCommand
import kotlinx.coroutines.flow.filterIsInstance

suspend fun overlayStateJob(
    controller: EditorController,
    fragment: MusicRecordFragment,
) {
    controller.commands.filterIsInstance<ClipCommand>().collect(TimelineEventCollector(fragment))
}
