/*
 * Forwards each playback state from the collected flow straight to the fragment's
 * handlePlaybackState, one state at a time in emission order.
 */
package com.fenvaro.video.editor.common.ui.bottom

import com.fenvaro.video.editor.controller.PlaybackController
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(
    private val fragment: StickerTextBottomFragment
) : FlowCollector<PlaybackController.PlaybackState> {

    override suspend fun emit(value: PlaybackController.PlaybackState) {
        handleState(value)
    }

    private suspend fun handleState(state: PlaybackController.PlaybackState) {
        fragment.handlePlaybackState(state)
    }
}
