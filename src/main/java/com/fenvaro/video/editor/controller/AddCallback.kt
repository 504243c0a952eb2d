/*
 * Implements the engine's callback for adding a picture-in-picture component and records the
 * outcome on the PipCommand. On failure it marks the command failed, notifies stateCallback and
 * emits the command on pagStickerCommandEvents. On success it clamps the pip's timing to
 * maxEndTime and copies size, trim and placement between the AVPip and the MediaClip in
 * command.data. It then syncs animation and effects, registers the pair with the editor, notifies
 * stateCallback and emits the command. The success work all runs in one coroutine on editor.scope,
 * in that order.
 */
package com.fenvaro.video.editor.controller

import android.graphics.Point
import app.layer.MediaClip
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVPip
import jalnetro.EditCommand
import jalnetro.PipCommand
import kotlinx.coroutines.launch

class AddCallback(
    private val command: PipCommand,
    private val stateCallback: StateCallback?,
    private val editor: AbsVideoEditor,
    private val pip: AVPip,
    private val maxEndTime: Long,
) : ComponentCallback {
    override fun onAddFailed() {
        command.state = EditCommand.EditState.FailureState
        stateCallback?.onStateChanged(EditCommand.EditState.FailureState, command)
        // onAddFailed is not suspending, so the emit is launched on editor.scope; the state is
        // already set and reported before it runs.
        editor.scope.launch {
            editor.pagStickerCommandEvents.emit(command)
        }
    }

    override fun onAddSuccess() {
        editor.scope.launch {
            command.state = EditCommand.EditState.SuccessState
            // The end is capped at maxEndTime. With engineStartTime 2000, sourceDuration 5000 and
            // maxEndTime 6000, endTime is 7000, so clipEndTime becomes 4000 and engineEndTime
            // 6000. Under the cap, clipEndTime is left as it was.
            val endTime = pip.engineStartTime + pip.sourceDuration
            if (endTime > maxEndTime) {
                pip.clipEndTime = maxEndTime - pip.engineStartTime
                pip.engineEndTime = maxEndTime
            } else {
                pip.engineEndTime = pip.engineStartTime + pip.sourceDuration
            }
            val pag = command.data as MediaClip

            pag.trackIndex = pip.sourceRotate
            if (pag.trackIndex == 90 || pag.trackIndex == 270) {
                pag.level = pip.height()
                pag.layerIndex = pip.width()
            } else {
                pag.level = pip.width()
                pag.layerIndex = pip.height()
            }
            pag.trackIndex = 0
            pag.timeOffset = pip.sourceDuration
            pag.reversed = false
            if (command.action is EditCommand.ActionType.UpsetAction) {
                pip.clipStartTime = pag.endTime
                pip.clipEndTime = pag.duration
                pip.volume = pag.alpha
            }


            pag.endTime = pip.clipStartTime
            pag.duration = pip.clipEndTime
            pag.startTime = pip.engineStartTime

            editor.calculateFitSize(pag.level, pag.layerIndex).apply {
                pag.level = first
                pag.layerIndex = second
            }
            val transformInfo = pag.transformInfo
            // An invisible transform is seeded from the canvas: translate is half of each canvas
            // side, scale is 0.6 and opacity is 0. A 1080x1920 canvas puts the pip at (540, 960).
            // A visible transform instead keeps its own centre and scale, computed from the fitted
            // size.
            if (!transformInfo.visible) {
                val canvasSize = editor.engine.projectData.canvasSize
                transformInfo.rotation = canvasSize.width.toFloat()
                transformInfo.skewX = canvasSize.height.toFloat()
                transformInfo.scale = 0.6f
                transformInfo.opacity = 0.0f
                transformInfo.translateX = transformInfo.rotation / 2
                transformInfo.translateY = transformInfo.skewX / 2
                transformInfo.visible = true
                pip.translate = Point(
                    transformInfo.translateX.toInt(),
                    transformInfo.translateY.toInt()
                )
            } else {
                val canvasSize = editor.engine.projectData.canvasSize
                val calculate = AbsVideoEditor.PagStickerInfoCalculator.calculate(
                    canvasSize.width.toFloat(),
                    canvasSize.height.toFloat(),
                    pag.level,
                    pag.layerIndex,
                    pag.transformInfo
                )
                val center = Point(calculate.centerX, calculate.centerY)
                pip.translate = center
                pip.setScale(center, pag.transformInfo.scale)
            }
            editor.syncPipAnimation(pip, null, pag.maskInfo)
            val list = arrayListOf<Any>()
            editor.syncEffects(pip, list, pag.adjusts)
            // Only AddAction also stores a MediaClip built from pag in openingPips.
            editor.pipComponents.put(command.key.value, Pair(command.data, pip))
            if (command.action == EditCommand.ActionType.AddAction) editor.openingPips[command.key.value] = MediaClip(pag)
            stateCallback?.onStateChanged(EditCommand.EditState.SuccessState, command)
            editor.pagStickerCommandEvents.emit(command)
        }
    }

}
