/*
 * Syncs mask animation and effects for the timeline snapshot's pips once an upstream edit
 * succeeds, then reports success; any other upstream value becomes FailureState and nothing is
 * synced.
 */
package com.fenvaro.video.editor.controller

import app.layer.Timeline
import com.fenvaro.media.matrix.editor_v2.component.AVPip
import jalnetro.EditCommand
import kotlinx.coroutines.flow.FlowCollector

internal class OverlayEmitter(
    private val downstream: FlowCollector<EditCommand.EditState>,
    private val snapshot: Timeline,
    private val controller: AbsVideoEditor,
) : FlowCollector<EditCommand.EditState> {
    override suspend fun emit(value: EditCommand.EditState) {
        if (value != EditCommand.EditState.SuccessState) {
            downstream.emit(EditCommand.EditState.FailureState)
            return
        }
        // Only overlays that already have a pip component get their animation and effects synced.
        snapshot.pips.forEach { overlay ->
            val pip: AVPip? =
                controller.pipComponents[overlay.key.id]?.second
            if (pip != null) {
                // Animation sync only runs when the overlay has mask info, while the effects sync
                // below runs for every overlay with a pip.
                overlay.maskInfo?.let {
                    controller.syncPipAnimation(pip, null, it)
                }
                // This list starts empty for each overlay, so overlay.adjusts is the only overlay
                // data handed to syncEffects.
                val videoEffects = mutableListOf<BaseVideoEffect>()
                controller.syncEffects(pip, videoEffects, overlay.adjusts)
            }
        }
        downstream.emit(EditCommand.EditState.SuccessState)
    }
}
