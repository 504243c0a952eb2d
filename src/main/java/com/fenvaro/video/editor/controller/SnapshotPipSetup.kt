package com.fenvaro.video.editor.controller

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.layer.Timeline

private suspend fun snapshotPipSetup(
    editor: AbsVideoEditor,
    timeLine: Timeline,
    callback: ((Boolean) -> Unit)?,
    channel: ProducerScope<Boolean>
) {
    // Completion is sent once every pip has reported, whatever each result was; with no pips
    // nothing is sent.
    val total = timeLine.pips.size
    var index = 0
    timeLine.pips.forEach { pip ->
        val avPip = AbsVideoEditor.getEngine(
            editor
        ).createPip(pip.displayPath).apply {
            setVolume(if (pip.isReversed) 0f else pip.alpha)
            setClipStartTime(pip.endTime)
            setClipEndTime(pip.duration)
            setEngineStartTime(pip.startTime)
        }
        avPip.addToEngine { result ->
            index++
            callback?.invoke(result)
            if (index == total) {
                // trySend does not suspend, so it can run inside the engine callback.
                channel.trySend(true)
            }
        }
    }
    // Keep the producer open until the collector cancels it
    channel.awaitClose()
}
