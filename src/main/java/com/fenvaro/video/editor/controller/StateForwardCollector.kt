/*
 * Wraps a downstream collector so it can be handed to an upstream flow's collect. Each upstream
 * value produces exactly one downstream emission, and the upstream waits while that emission
 * suspends.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every upstream state downstream as SuccessState.
 */
class StateForwardCollector(
    private val downstream: FlowCollector<EditCommand.EditState>
) : FlowCollector<EditCommand.EditState> {
    override suspend fun emit(value: EditCommand.EditState) {
        forwardState(value)
    }

    private suspend fun forwardState(state: EditCommand.EditState) {
        downstream.emit(EditCommand.EditState.SuccessState)
    }
}
