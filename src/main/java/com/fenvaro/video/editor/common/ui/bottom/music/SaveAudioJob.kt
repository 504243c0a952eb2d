/*
 * Finishes a recording: it closes the progress dialog, builds an AudioClip from the processed file
 * and hands it to the editor controller as an add action.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.fenvaro.video.editor.common.ui.R
import jalnetro.EditCommand
import app.video.key.HistoryKey
import app.layer.AudioClip

suspend fun saveAudioJob(
    progressDialog: AlertDialog,
    normalizedPath: String,
    duration: Long,
    fragment: MusicRecordFragment,
    voiceEffect: String,
) {
    if (progressDialog.isShowing) progressDialog.dismiss()

    val id = HistoryKey()
    // The clip starts at the timeline cover's start time, so it lands where the cover sat at the
    // moment of saving.
    val position = fragment.binding.timelineSeekbar.timeLineCoverStartTimeUs
    val color = ContextCompat.getColor(fragment.requireContext(), R.color.record_clip_color)
    // A fresh HistoryKey gives each saved clip its own id, and the fragment's current globalEffect
    // and the given voiceEffect path are carried on the clip.
    val audioClip = AudioClip(
        id,
        normalizedPath,
        0,
        duration,
        position,
        duration,
        timelineColor = color,
        audioType = 2,
        effectVoicePath = voiceEffect,
        effect = fragment.globalEffect
    )
    fragment.editorController.applyAudioAction(audioClip, EditCommand.ActionType.AddAction)
}
