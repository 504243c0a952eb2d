package com.fenvaro.video.editor.common.ui.bottom

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import app.canvas.EditFeature
import app.layer.MediaClip2
import app.overlay.TimeLine
import app.util.TimeUtil
import app.video.key.HistoryState
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.PlaybackPosition
import jalnetro.ClipCommand2
import com.fenvaro.video.editor.controller.commands.Command
import jalnetro.MoveCommand
import kotlinx.coroutines.flow.FlowCollector
import timeline.TimeLineLongPressCallback

private suspend fun HomeBottomFragment.collectToolState(editorController: EditorController) {
    editorController.playbackStates.collect(ToolStateCollector(this))
}

private class ToolStateCollector(val fragment: HomeBottomFragment) :
    FlowCollector<PlaybackController.PlaybackState> {

    override suspend fun emit(value: PlaybackController.PlaybackState) {
        onToolStateChanged(value)
    }

    private suspend fun onToolStateChanged(toolState: PlaybackController.PlaybackState) {
        fragment.setEditMode(toolState)
        // The play button is selected exactly while playback is idle.
        fragment.viewBinding.playButton.isSelected = toolState is PlaybackController.PlaybackState.Idle
    }
}

private suspend fun HomeBottomFragment.collectPlaybackProgress(editorController: EditorController) {
    editorController.playbackPositions.collect(PlaybackProgressCollector(this))
}

private class PlaybackProgressCollector(val fragment: HomeBottomFragment) :
    FlowCollector<PlaybackPosition> {

    override suspend fun emit(value: PlaybackPosition) {
        onPlaybackProgress(value)
    }

    private suspend fun onPlaybackProgress(playbackPosition: PlaybackPosition) {
        val seekIndex = fragment.viewBinding.timeLineSeekbar.selectedTimeLineIndex
        // A negative selected index means no clip is selected, so the clip under the playhead
        // decides whether reverse is offered.
        if (seekIndex < 0) {
            val index = fragment.viewBinding.timeLineSeekbar.findIndexByTime(playbackPosition.time)
            // When no entry covers the current time, findIndexByTime returns -1 and the reverse
            // state is left as it was.
            if (index > -1) {
                fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                    EditFeature.REVERSE,
                    fragment.viewBinding.timeLineSeekbar.timeLines[index].mimeType.startsWith("video/")
                )
            }
            fragment.refreshFeatureStates(playbackPosition.time)
        } else {
            val timeLine =
                fragment.viewBinding.timeLineSeekbar.timeLines.getOrNull(seekIndex)
            if (timeLine != null) {
                fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                    EditFeature.REVERSE,
                    timeLine.mimeType.startsWith("video/")
                )
                fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                    EditFeature.SPEED,
                    timeLine.mimeType.startsWith("video/") || timeLine.mimeType.startsWith("image/")
                )
                fragment.homeBottomFeatureAdapter.onMimeTypeChanged(timeLine.mimeType)
            }
        }
        // The user drives the timeline while seeking, so playback must not move it
        if (!fragment.isSeeking) {
            fragment.viewBinding.timeLineSeekbar.setTimeLineProgress(playbackPosition.time)
        }
        fragment.viewBinding.currentTimeTextView.text =
            TimeUtils.formatDuration(TimeUtil.normalize(playbackPosition.time), true)
    }
}

private suspend fun HomeBottomFragment.collectCommands(editorController: EditorController) {
    editorController.commands.collect(CommandActionCollector(this))
}

private class CommandActionCollector(val fragment: HomeBottomFragment) :
    FlowCollector<ClipCommand2> {

    override suspend fun emit(command: ClipCommand2) {
        onCommandAction(command)
    }

    private suspend fun onCommandAction(commandAction: ClipCommand2) {
        // Only commands that finished successfully update the timeline, clip list and feature
        // states.
        if (commandAction.state == Command.EditState.SuccessState) {
            val data = commandAction.data as MediaClip2
            var hasTimeLines = false
            when (commandAction.action) {
                // Upset actions also add a fresh timeline entry here; only they go on to call
                // updateTimeline and may show a reverse toast.
                Command.Action.AddAction, is Command.Action.UpsetAction -> {
                    val sourceSpeed =
                        fragment.editorControllerOf.speedOf(data)
                    // Converts clip times from source time into timeline time by dividing by the
                    // clip speed, e.g. inPoint 4000 at speed 2.0 gives 2000, and playbackDuration
                    // 6000 becomes 3000.
                    val timeLine = TimeLine(
                        data.source.id,
                        data.displayPath,
                        data.getMimeType(),
                        0,
                        (data.inPoint / sourceSpeed).toLong(),
                        (data.timelineStart / sourceSpeed).toLong(),
                        (data.playbackDuration / sourceSpeed).toLong(),
                        sourceSpeed,
                    )
                    fragment.viewBinding.timeLineSeekbar.addTimeLine(timeLine, data.flipMode)
                    fragment.videoClipArrangeAdapter.addClip(
                        data.flipMode,
                        data,
                        true
                    )
                    // Delete and transition stay enabled only while more than one timeline entry
                    // remains; with a single clip both are disabled.
                    hasTimeLines = fragment.viewBinding.timeLineSeekbar.timeLines.size > 1
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.DELETE,
                        hasTimeLines
                    )
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.TRANSITION,
                        hasTimeLines
                    )
                    if (commandAction.action is Command.Action.UpsetAction) {
                        fragment.updateTimeline(data, timeLine, false)
                        val payload = (commandAction.action as Command.Action.UpsetAction).payload
                        if (payload == ClipCommand2.Type.REVERSE) {
                            // The timeline was rebuilt for the reversed clip, so its progress is
                            // resynced to the current playback position.
                            fragment.viewBinding.timeLineSeekbar.setTimeLineProgress(fragment.editorControllerOf.playbackController.currentPosition)
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.tb_playback_reversed,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (payload == ClipCommand2.Type.RESTORE_REVERSE) {
                            fragment.viewBinding.timeLineSeekbar.setTimeLineProgress(fragment.editorControllerOf.playbackController.currentPosition)
                            Toast.makeText(
                                fragment.requireContext(),
                                R.string.tb_playback_restored,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                Command.Action.UpdateAction -> {
                    val timeLine =
                        fragment.viewBinding.timeLineSeekbar.timeLines.firstOrNull { TextUtils.equals(data.source.id, it.id) }
                    // Only speed and time-interval updates change timeline geometry; any other
                    // update type, or a clip with no matching entry, leaves the seekbar untouched.
                    if (timeLine != null && (commandAction.type == ClipCommand2.Type.SPEED || commandAction.type == ClipCommand2.Type.TimeInterval)) {
                        val speed = fragment.editorControllerOf.speedOf(data)
                        // Speed and interval changes alter every speed-derived value, so the entry
                        // is removed and rebuilt rather than edited; removing first keeps a single
                        // entry per source id.
                        fragment.viewBinding.timeLineSeekbar.removeTimeLine(timeLine)
                        val newTimeLine = TimeLine(
                            data.source.id,
                            data.displayPath,
                            data.getMimeType(),
                            0,
                            (data.inPoint / speed).toLong(),
                            (data.timelineStart / speed).toLong(),
                            (data.playbackDuration / speed).toLong(),
                            speed
                        )
                        fragment.updateTimeline(data, newTimeLine, false)
                        fragment.viewBinding.timeLineSeekbar.addTimeLine(newTimeLine, data.flipMode)
                    }
                }
                Command.Action.RemoveAction -> {
                    val timeLine = fragment.viewBinding.timeLineSeekbar.timeLines.firstOrNull {
                        data.source.id == it.id
                    }
                    if (timeLine != null) {
                        fragment.viewBinding.timeLineSeekbar.removeTimeLine(timeLine)
                    }
                    // The arrange list is updated even when no timeline entry matched the removed
                    // source id.
                    fragment.videoClipArrangeAdapter.removeClip(
                        data.flipMode,
                        true
                    )
                    hasTimeLines = fragment.viewBinding.timeLineSeekbar.timeLines.size > 1
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.TRANSITION,
                        hasTimeLines
                    )
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.DELETE,
                        hasTimeLines
                    )
                }
            }
            // Total duration is recomputed after every successful command from the seekbar's own
            // entries, so it reflects speed-scaled lengths.
            fragment.viewBinding.totalDurationTextView.text =
                TimeUtils.formatDuration(TimeUtil.normalize(fragment.viewBinding.timeLineSeekbar.timeLinesDuration), true)
        }
    }

}

private suspend fun HomeBottomFragment.collectTimeLineUpdates(editorController: EditorController) {
    editorController.timeLineUpdates.collect(TimeLineUpdateCollector(this))
}

private class TimeLineUpdateCollector(val fragment: HomeBottomFragment) :
    FlowCollector<MoveCommand> {

    override suspend fun emit(value: MoveCommand) {
        onTimeLineUpdate(value)
    }

    private suspend fun onTimeLineUpdate(command: MoveCommand) {
        fragment.viewBinding.timeLineSeekbar.moveTimeLine(command.fromIndex, command.toIndex)
        // After a move, the playhead jumps to the moved clip's outPoint so the clip is shown at
        // its new place.
        fragment.editorControllerOf.playbackController.seekTo((command.data as MediaClip2).outPoint)
    }
}

private suspend fun HomeBottomFragment.collectUndoRedoState(editorController: EditorController) {
    editorController.historyChanges.collect(UndoRedoStateCollector(this))
}

private class UndoRedoStateCollector(val fragment: HomeBottomFragment) :
    FlowCollector<HistoryState> {

    override suspend fun emit(value: HistoryState) {
        updateUndoRedoEnabled(value)
    }

    private suspend fun updateUndoRedoEnabled(historyState: HistoryState) {
        fragment.viewBinding.undoButton.isEnabled = historyState.canBeUndo
        fragment.viewBinding.redoButton.isEnabled = historyState.canBeRedo
    }
}

private class TimeLineLongPressListener(
    val seekbar: TimeLineSeekbar,
    val fragment: HomeBottomFragment,
) : TimeLineLongPressCallback {

    companion object {
        private fun refreshTimeLine(fragment: HomeBottomFragment) {
            fragment.viewBinding.clipArrangeList.scrollToEnd()
        }
    }

    override fun onTimeLineLongPress(timeLine: TimeLine, position: Int): Boolean {
        // Arranging needs at least two clips; with one, the press is still consumed but nothing
        // opens.
        if (seekbar.timeLines.size > 1) {
            fragment.videoClipArrangeAdapter.updateSelection(position)

            val controller = fragment.editorControllerOf.editorController
            val clip =
                controller.findClip(fragment.videoClipArrangeAdapter.getClip(position).source)
            if (clip != null) {
                fragment.editorControllerOf.playbackController.seekTo(clip.outPoint)
            }
            fragment.viewBinding.clipArrangeContainer.visibility = View.VISIBLE
            // Posting defers the scroll until the container just made visible has been laid out.
            fragment.viewBinding.clipArrangeList.post {
                refreshTimeLine(fragment)
            }
            // INVISIBLE rather than GONE keeps the timeline's space reserved while the arrange
            // list covers it.
            fragment.viewBinding.timeLineLayout.visibility = View.INVISIBLE

            fragment.setTimelineEditing(true)

            fragment.uiExtension.loadAd(fragment.requireContext(), "long_press_timeline")
            // The hint is dismissed on the first long press and the flag is stored so it stays
            // hidden afterwards.
            if (fragment.viewBinding.timeLineLongPressHintTextView.isVisible) {
                fragment.viewBinding.timeLineLongPressHintTextView.visibility = View.GONE
                fragment.sharedPrefs.edit().putBoolean("time_line_long_press_hint", false).apply()
            }
        }
        // Always true, so the seekbar treats the press as handled even when nothing opened.
        return true
    }
}
