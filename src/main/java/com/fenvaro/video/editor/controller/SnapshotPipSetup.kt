package com.fenvaro.video.editor.controller

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.layer.Timeline
import jalnetro.EditCommand.EditState
import jalnetro.PipCommand
import kotlin.jvm.internal.Ref

internal suspend fun snapshotPipSetup(
    editor: AbsVideoEditor,
    timeLine: Timeline,
    callback: ((PipCommand) -> Unit)?,
    channel: ProducerScope<EditState.SuccessState>
) {
    // Completion is sent once every pip has reported, whatever each result was; with no pips
    // nothing is sent.
    val total = timeLine.pips.size
    // Shared by every pip's PipCallback, which registers the overlay, sends the completion on the
    // last report and closes the channel.
    val counter = Ref.IntRef()
    timeLine.pips.forEach { pip ->
        val avPip = editor.engine.createPip(pip.displayPath).apply {
            setVolume(if (pip.isReversed) 0f else pip.alpha)
            setClipStartTime(pip.endTime)
            setClipEndTime(pip.duration)
            setEngineStartTime(pip.startTime)
            // The overlay keeps its stored length on the timeline.
            setEngineEndTime(pip.startTime + pip.duration - pip.endTime)
        }
        editor.engine.addComponent(
            avPip,
            PipCallback(counter, total, channel, editor, pip, avPip, callback)
        )
    }
    // Keep the producer open until the last callback closes it
    channel.awaitClose()
}
