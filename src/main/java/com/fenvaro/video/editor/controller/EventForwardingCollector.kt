/*
 * Adapts a collector of success states to a downstream EditState collector: each received value
 * triggers emission of the SuccessState object itself, not the received instance.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EditCommand.EditState
import kotlinx.coroutines.flow.FlowCollector

internal class EventForwardingCollector(
    val downStreamFlow: FlowCollector<EditState>,
) :
    FlowCollector<EditState.SuccessState> {
    override suspend fun emit(value: EditState.SuccessState) {
        forwardEvent(value)
    }

    suspend fun forwardEvent(upStreamEvent: EditState.SuccessState) {
        downStreamFlow.emit(EditState.SuccessState)
    }

}
