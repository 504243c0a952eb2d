/*
 * Applies an edited MediaClip carried by the command to the pip registered under id, returning
 * silently if none exists; data must be a MediaClip or the cast throws. Each field is compared
 * with the stored copy (pip.first), and only changed ones are pushed to the engine component
 * (pip.second) and copied back. Position, scale, adjusts and mask animation are then always
 * resynced. The command is marked successful, the callback runs synchronously, and
 * pagStickerCommandEvents receives the command later from a scope coroutine.
 */
package com.fenvaro.video.editor.controller

import android.graphics.Point
import jalnetro.EditCommand.EditState
import jalnetro.PipCommand
import kotlinx.coroutines.launch
import app.layer.MediaClip

suspend fun AbsVideoEditor.modify(
    command: PipCommand,
    id: String,
    callback: StateCallback?
) {
    (command.data as MediaClip).apply {
        val pip = pipComponents[id] ?: return
        if (pip.first.isReversed != this.isReversed) {
            // Volume is muted while reversed; a change to either reversed or alpha recomputes it
            // from the new values.
            pip.second.setVolume(if (this.isReversed) 0f else this.alpha)
            pip.first.isReversed = this.isReversed
        }
        if (pip.first.alpha != this.alpha) {
            pip.second.setVolume(if (this.isReversed) 0f else this.alpha)
            pip.first.alpha = this.alpha
        }
        if (pip.first.startTime != this.startTime) {
            pip.second.setEngineStartTime(this.startTime)
            // Engine end is start plus duration minus endTime, as in snapshotPipSetup: start 1000,
            // duration 5000, endTime 2000 gives 4000.
            pip.second.setEngineEndTime(this.startTime + this.duration - this.endTime)
            pip.first.startTime = this.startTime
        }
        if (pip.first.endTime != this.endTime) {
            pip.second.setClipStartTime(this.endTime)
            pip.second.setEngineEndTime(this.startTime + this.duration - this.endTime)
            pip.first.endTime = this.endTime
        }
        if (pip.first.duration != this.duration) {
            pip.second.setClipEndTime(this.duration)
            pip.second.setEngineEndTime(this.startTime + this.duration - this.endTime)
            pip.first.duration = this.duration
        }
        if (pip.first.isVisible != this.isVisible) {
            pip.first.isVisible = this.isVisible
        }
        // Recomputed on every call, even when no transform field changed, because it uses the
        // engine's current canvas size.
        val pipStickerInfo = AbsVideoEditor.PagStickerInfoCalculator.calculate(
            engine.config.size.width,
            engine.config.size.height,
            this.level,
            this.layerIndex,
            this.transformInfo
        )
        val point = Point(pipStickerInfo.centerX, pipStickerInfo.centerY)
        pip.second.setTranslate(point)
        pip.second.setScale(point, this.transformInfo.scale)
        pip.first.transformInfo.copyFrom(this.transformInfo)
        val oldAdjusts = pip.first.adjusts
        val newAdjusts = this.adjusts
        syncEffects(pip.second, oldAdjusts, newAdjusts)
        val maskInfo = this.maskInfo
        syncPipAnimation(pip.second, pip.first, maskInfo)
        command.state = EditState.SuccessState

        callback?.onStateChanged(EditState.SuccessState, command)
        scope.launch {
            pagStickerCommandEvents.emit(command)
        }
    }
}
