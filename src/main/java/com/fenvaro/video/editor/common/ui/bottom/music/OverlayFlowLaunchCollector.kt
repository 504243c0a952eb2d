/*
 * Feeds only ClipCommand items from the editor view model's command flow into an
 * OverlayStateCollector, suspending while collection runs.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import jalnetro.ClipCommand
import kotlinx.coroutines.flow.filterIsInstance

internal class OverlayFlowLaunchCollector(
    private val fragment: MusicBottomFragment
) {
    internal suspend fun observe() {
        fragment.editorViewModel.commands.filterIsInstance<ClipCommand>().collect(
            OverlayStateCollector(fragment)
        )
    }
}
