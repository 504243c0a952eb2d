/*
 * Collects history states and toggles two bottom buttons on each one: addButton follows canBeUndo
 * and redoButton follows canBeRedo.
 */
package com.fenvaro.video.editor.common.ui.bottom

import app.video.key.HistoryState
import kotlinx.coroutines.flow.FlowCollector

class ButtonStateEmitter(private val fragment: StickerTextBottomFragment) : FlowCollector<HistoryState> {
    override suspend fun emit(value: HistoryState) {
        handleButtonState(value)
    }

    suspend fun handleButtonState(state: HistoryState) {
        with(fragment.getBinding()) {
            addButton.isEnabled = state.canBeUndo
            redoButton.isEnabled = state.canBeRedo
        }
    }
}
