/*
 * Flow sink for edit states that accepts every value and does nothing with it, so a flow can be
 * run purely for its side effects.
 */
package com.fenvaro.video.editor.common.ui

import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector

object IgnoringCollector : FlowCollector<EditCommand.EditState> {
    override suspend fun emit(value: EditCommand.EditState) {
        onResult(value)
    }

    fun onResult(value: EditCommand.EditState) {
        when (value) {
            EditCommand.EditState.ProcessingState -> {}
            else -> {}
        }
    }


}
