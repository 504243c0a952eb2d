package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.appcompat.app.AlertDialog
import app.layer.AudioClip
import app.overlay.TimeLine
import app.ui.binding2.PlayerTimelineBinding
import com.fenvaro.video.editor.common.ui.viewmodels.RecordViewModel
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/*
 * The names MusicRecordFragment and its split-out collectors use, given to what the build has
 * (written; the first commit holds the fragment in two forms that name these differently).
 */

/**
 * PlayerTimelineBinding names its views generically; the record screen's roles, matched from what
 * the fragment and its collectors do with each view (a guess): the progress ring counts down, the
 * third button records, the picture beside the timeline opens the voice effects and the icon view
 * takes back the last recording, the first button (tinted in a selected recording's colour) edits
 * the selected one, the toolbar is the edit row and the info row the record row, the duration text
 * holds the voice-effect hint.
 */
internal val PlayerTimelineBinding.countDownIndicator get() = progressIndicator
internal val PlayerTimelineBinding.recordButton get() = thirdButton
internal val PlayerTimelineBinding.voiceEffectImageView get() = previewImage
internal val PlayerTimelineBinding.revokeImageView get() = iconView
internal val PlayerTimelineBinding.iconButton get() = firstButton
internal val PlayerTimelineBinding.recordOverlayLayout get() = toolbar
internal val PlayerTimelineBinding.recordLayout get() = infoLayout
internal val PlayerTimelineBinding.voiceEffectHintTextView get() = durationText

/** The collectors' names for the fragment's view models and state. */
internal val MusicRecordFragment.editorController get() = controllerViewModel
internal fun MusicRecordFragment.editorController() = controllerViewModel
internal val MusicRecordFragment.editorControllerOf get() = controllerViewModel
internal val MusicRecordFragment.playerViewModelOf get() = playerViewModel
internal fun MusicRecordFragment.playerViewModel() = playerViewModel
internal fun MusicRecordFragment.trackViewModel() = trackViewModel
internal val MusicRecordFragment.sharedViewModelOf get() = trackViewModel
internal val MusicRecordFragment.overlayPathMapOf get() = overlayPathMap
internal val MusicRecordFragment.audioItemMapOf get() = audioMap
internal val MusicRecordFragment.audioItemMap get() = audioMap
internal fun MusicRecordFragment.isSeeking() = isSeeking
internal val MusicRecordFragment.showVoiceHint get() = isShowHint
internal fun MusicRecordFragment.showVoiceHint() = isShowHint
internal suspend fun MusicRecordFragment.convertAudioOf(audioPath: String, duration: Long) =
    convertAudio(audioPath, duration)

internal suspend fun MusicRecordFragment.Companion.applyVoiceEffectOf(
    fragment: MusicRecordFragment, dialog: AlertDialog, audioPath: String, duration: Long, path: String
) = fragment.applyVoiceEffect(dialog, audioPath, duration, path)

internal suspend fun MusicRecordFragment.Companion.updateProgressOf(
    fragment: MusicRecordFragment, dialog: AlertDialog, progress: Int
) = fragment.updateProgress(dialog, progress)

/** The recorder's flows: the file being recorded (null when it stops), a finished recording's path and length (µs). */
internal fun RecordViewModel.pathChanges() = recordingState
internal fun RecordViewModel.recordResults() = recordingLevel

/**
 * The editor's timeline as the record screen reads it: its audio clips, and the main track's clips
 * as the seekbar draws them (the music panel's mapping), each again after every edit.
 */
internal class RecordTimeline(private val controller: EditorViewModel) {
    val audioItemsFlow: Flow<List<AudioClip>> =
        controller.commands.map { controller.editor.audios }.onStart { emit(controller.editor.audios) }

    val timeLinesFlow: Flow<List<TimeLine>> =
        controller.commands.map { }.onStart { emit(Unit) }.map {
            controller.clips.map { track ->
                val s = controller.speedOf(track)
                TimeLine(
                    track.key.value, track.displayPath, track.getMimeType(), 0L,
                    (track.playbackDuration / s).toLong(), (track.inPoint / s).toLong(), (track.outPoint / s).toLong(), s
                ).apply { track.transition?.let { segment.transitionUs = it.duration } }
            }
        }
}

internal fun EditorViewModel.getTimeline() = RecordTimeline(this)
