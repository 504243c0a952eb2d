/*
 * Handles the engine's result for adding one audio. On failure it reports the original clip. On
 * success it stores a new AudioClip made from the clip, together with its component, in the audio
 * map under the clip's key, then reports it.
 */
package com.fenvaro.video.editor.controller

import app.layer.AudioClip
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.component.AVAudio
import jalnetro.EditCommand

/**
 * 单目标音频添加回调。
 */
class AudioAddCallback(
    private val callback: ((AudioClip, EditCommand.EditState) -> Unit)?,
    private val clip: AudioClip,
    private val keepRange: Boolean,
    private val audio: AVAudio,
    private val videoEditor: AbsVideoEditor
) : ComponentCallback {

    override fun onAddFailed() {
        callback?.invoke(clip, EditCommand.EditState.FailureState)
    }
    override fun onAddSuccess() {

        // Unless the caller asked to keep its range, the clip's start, end and duration are
        // replaced by the values the component reports.
        if (!keepRange) {
            clip.startUs = audio.clipStartTime
            clip.endUs = audio.clipEndTime
            clip.durationUs = audio.clipDuration
        }

        var clipNew = AudioClip(clip)

        videoEditor.audioMap.put(
            clip.key.value, Pair(
                clipNew, audio
            )
        )

        callback?.invoke(
            clipNew, EditCommand.EditState.SuccessState
        )
    }
}
