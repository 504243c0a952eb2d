/*
 * Adapts a FlowCollector, forwarding one SuccessState downstream per upstream value.
 */
package com.fenvaro.video.editor.controller

import jalnetro.EditCommand.EditState
import kotlinx.coroutines.flow.FlowCollector

// Passes every upstream value on as SuccessState.
class SizeFlowCollector(
    private val collector: FlowCollector<EditState.SuccessState>
) : FlowCollector<EditState.SuccessState> {
    override suspend fun emit(value: EditState.SuccessState) {
        // The received value is ignored; only the number of emissions reaches the wrapped
        // collector.
        collector.emit(EditState.SuccessState)
    }
}
