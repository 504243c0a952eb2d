/*
 * Passes upstream edit results on; on success with live stickers in the timeline snapshot, it
 * first runs the sticker step inside a channel flow, and non-success values become FailureState.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow

internal class ReadyStateEmitter(
    private val downstream: FlowCollector<EditCommand.EditState>,
    private val snapshot: Timeline,
    private val controller: AbsVideoEditor,
    private val stateCallback: ((EditCommand) -> Unit)?,
) : FlowCollector<EditCommand.EditState> {
    override suspend fun emit(value: EditCommand.EditState) {
        if (value == EditCommand.EditState.SuccessState) {
            if (snapshot.liveStickers.isNotEmpty()) {
                // Collecting here runs addStickersCoroutine and suspends this emit until the inner
                // flow completes, with its output forwarded through SizeFlowCollector.
                channelFlow<EditCommand.EditState.SuccessState> {
                    addStickersCoroutine(controller, snapshot, stateCallback)
                }.collect(SizeFlowCollector(downstream))
            } else {
                downstream.emit(EditCommand.EditState.SuccessState)
            }
        } else {
            downstream.emit(EditCommand.EditState.FailureState)
        }
    }
}
