package com.fenvaro.video.editor.common.ui.bottom.music

import app.video.key.HistoryState
import kotlinx.coroutines.flow.FlowCollector

internal class ButtonStateCollector(
    private val fragment: MusicBottomFragment
) : FlowCollector<HistoryState> {
    override suspend fun emit(value: HistoryState) {
        handleButtonState(value)
    }

    // Handle button state updates here
    private fun handleButtonState(state: HistoryState) {
        // Update UI based on the button state
        fragment.binding.apply {
            // Undo availability sets closeButton and redo availability sets muteButton on every
            // emission.
            closeButton.isEnabled = state.canBeUndo
            muteButton.isEnabled = state.canBeRedo
        }
    }
}
