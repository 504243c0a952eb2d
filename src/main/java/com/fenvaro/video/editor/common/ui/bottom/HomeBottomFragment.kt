/*
 * Drives the editor's bottom home panel: it mirrors the editor controller's flows into the
 * timeline seekbar, the clip arrange list, the tool strip and the time, duration and undo/redo
 * views, and turns taps, drags and long presses back into controller calls. Each flow has its own
 * FlowCollector class holding the fragment. onViewCreated first fills the seekbar and arrange list
 * from the current clips and only then starts the collectors, because every collector writes to
 * the binding and both adapters. After that first fill, successful clip commands and move commands
 * from the controller keep the two views in step. An arrange-list drag moves its row at once, and
 * the returning move is matched by index so it is not applied twice.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.text.TextUtils
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.controller.AppVideoEditorController
import editor.adapter.ClipAdapter2
import editor.adapter.FeatureAdapter
import editor.adapter.SourceItemTouchCallback
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import com.fenvaro.video.editor.common.ui.dialog.ReverseDialog
import com.fenvaro.video.editor.common.ui.ext.md5
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import app.canvas.EditFeature
import app.layer.MediaClip2
import app.overlay.TimeLine
import app.util.TimeUtil
import app.video.key.HistoryState
import app.video.key.RecordTarget
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.controller.EditorController
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.controller.PlaybackPosition
import jalnetro.ClipCommand2
import jalnetro.EditCommand as Command
import jalnetro.MoveCommand
import kotlinx.coroutines.flow.FlowCollector
import timeline.TimeLineLongPressCallback
import kotlinx.coroutines.flow.filterIsInstance
import seekbar.TimeLineProgressListener

/**
 * Suspends for as long as the flow runs, so it must be launched in its own coroutine, as
 * onViewCreated does.
 */
private suspend fun HomeBottomFragment.collectToolState(editorController: EditorController) {
    editorController.playbackStates.collect(ToolStateCollector(this))
}

private class ToolStateCollector(val fragment: HomeBottomFragment) :
    FlowCollector<PlaybackController.PlaybackState> {

    override suspend fun emit(value: PlaybackController.PlaybackState) {
        onToolStateChanged(value)
    }

    /**
     * The play button is selected only in the Idle state and unselected in every other state; any
     * Playing state also closes the arrange list through setEditMode.
     */
    private suspend fun onToolStateChanged(toolState: PlaybackController.PlaybackState) {
        fragment.setEditMode(toolState)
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

    /**
     * With no clip framed (index below zero), the tools follow the clip under the playhead; with
     * one framed, they follow that entry. Example: nothing framed and the time falls inside entry
     * 1 with mime "video/mp4", so REVERSE is enabled, and refreshFeatureStates then sets SPEED for
     * the same time.
     */
    private suspend fun onPlaybackProgress(playbackPosition: PlaybackPosition) {
        val seekIndex = fragment.viewBinding.timeLineSeekbar.selectedTimeLineIndex
        if (seekIndex < 0) {
            val index = fragment.viewBinding.timeLineSeekbar.findIndexByTime(playbackPosition.time)
            // When no entry covers the time, REVERSE keeps whatever state it had.
            if (index > -1) {
                fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                    EditFeature.REVERSE,
                    fragment.viewBinding.timeLineSeekbar.timeLines[index].mimeType.startsWith("video/")
                )
            }
            fragment.refreshFeatureStates(playbackPosition.time)
        } else {
            // getOrNull keeps a selection index that is past the end of the list from throwing;
            // the tools are then left unchanged.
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
        // The time text follows playback even during a drag; only the strip's position is left to
        // the finger.
        fragment.viewBinding.currentTimeTextView.text =
            TimeUtils.formatDuration(TimeUtil.normalize(playbackPosition.time), true)
    }
}

private suspend fun HomeBottomFragment.collectCommands(editorController: EditorController) {
    // Other command kinds on the same flow are dropped before they reach the collector.
    editorController.commands.filterIsInstance<ClipCommand2>().collect(CommandActionCollector(this))
}

private class CommandActionCollector(val fragment: HomeBottomFragment) :
    FlowCollector<ClipCommand2> {

    override suspend fun emit(command: ClipCommand2) {
        onCommandAction(command)
    }

    private suspend fun onCommandAction(commandAction: ClipCommand2) {
        // Pending or failed commands change nothing, not even the duration text.
        if (commandAction.state == Command.EditState.SuccessState) {
            val data = commandAction.data as MediaClip2
            var hasTimeLines = false
            when (commandAction.action) {
                // Both actions add a fresh seekbar entry and arrange row at the clip's layer
                // index. For an Upset, updateTimeline then drops the older seekbar entry and
                // arrange row that carry the same key, so one of each remains.
                Command.ActionType.AddAction, is Command.ActionType.UpsetAction -> {
                    val sourceSpeed =
                        fragment.editorControllerOf.speedOf(data)
                    val timeLine = fragment.timeLineOf(data, sourceSpeed)
                    fragment.viewBinding.timeLineSeekbar.addTimeLine(timeLine, data.layerIndex)
                    fragment.videoClipArrangeAdapter.addClip(
                        data.layerIndex,
                        data,
                        true
                    )
                    // Delete and transition need at least two clips: with one entry both are
                    // disabled, with two they are enabled.
                    hasTimeLines = fragment.viewBinding.timeLineSeekbar.timeLines.size > 1
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.DELETE,
                        hasTimeLines
                    )
                    fragment.homeBottomFeatureAdapter.setFeatureEnabled(
                        EditFeature.TRANSITION,
                        hasTimeLines
                    )
                    if (commandAction.action is Command.ActionType.UpsetAction) {
                        fragment.updateTimeline(data, timeLine, false)
                        val payload = (commandAction.action as Command.ActionType.UpsetAction).payload
                        // A reverse or restore rebuilt the entry, so the strip is set back to the
                        // playhead before the toast; other payloads show no toast.
                        if (payload == ClipCommand2.Type.REVERSE) {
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
                // Only speed and time-interval updates change the entry's length, so only those
                // rebuild it; other update types leave the seekbar as it is.
                Command.ActionType.UpdateAction -> {
                    val timeLine =
                        fragment.viewBinding.timeLineSeekbar.timeLines.firstOrNull { TextUtils.equals(data.key.value, it.id) }
                    if (timeLine != null && (commandAction.type == ClipCommand2.Type.SPEED || commandAction.type == ClipCommand2.Type.TimeInterval)) {
                        val speed = fragment.editorControllerOf.speedOf(data)
                        // The old entry is removed before updateTimeline runs, so that call only
                        // rearranges the arrange list and finds no duplicate on the seekbar.
                        fragment.viewBinding.timeLineSeekbar.removeTimeLine(timeLine)
                        val newTimeLine = fragment.timeLineOf(data, speed)
                        fragment.updateTimeline(data, newTimeLine, false)
                        fragment.viewBinding.timeLineSeekbar.addTimeLine(newTimeLine, data.layerIndex)
                    }
                }
                Command.ActionType.RemoveAction -> {
                    val timeLine = fragment.viewBinding.timeLineSeekbar.timeLines.firstOrNull {
                        data.key.value == it.id
                    }
                    if (timeLine != null) {
                        fragment.viewBinding.timeLineSeekbar.removeTimeLine(timeLine)
                    }
                    // The arrange row is removed whether or not a seekbar entry was found.
                    fragment.videoClipArrangeAdapter.removeClip(
                        fragment.videoClipArrangeAdapter.indexOf(data.key),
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
            // Runs after every successful command of any action, so the total always reflects the
            // seekbar's current entries.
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

    /**
     * The seekbar entry always moves, and playback then seeks to the moved clip's out point.
     */
    private suspend fun onTimeLineUpdate(command: MoveCommand) {
        fragment.viewBinding.timeLineSeekbar.moveTimeLine(command.fromIndex, command.toIndex)
        // The arrange list follows (undo, redo) unless its own drag moved the clip there already.
        val at = fragment.videoClipArrangeAdapter.indexOf((command.data as MediaClip2).key)
        // Example: a drag from row 0 to row 2 has already moved the row, so at is 2, equals
        // toIndex, and nothing moves again. Undoing it sends 2 to 0, at is 2, and the row moves
        // back.
        if (at >= 0 && at != command.toIndex) fragment.videoClipArrangeAdapter.moveClip(at, command.toIndex)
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

/**
 * Opens the arrange list from a long press on the timeline seekbar.
 */
private class TimeLineLongPressListener(
    val seekbar: TimeLineSeekbar,
    val fragment: HomeBottomFragment,
) : TimeLineLongPressCallback {

    companion object {
        /**
         * Posted from the long press so the scroll runs after the arrange container's visibility
         * change has been handled.
         */
        private fun refreshTimeLine(fragment: HomeBottomFragment) {
            fragment.viewBinding.clipArrangeList.scrollToEnd()
        }
    }

    /**
     * With a single entry there is nothing to arrange, so the press is ignored. The return value
     * is true in both cases, so the press counts as handled either way.
     */
    override fun onTimeLineLongPress(timeLine: TimeLine, position: Int): Boolean {
        if (seekbar.timeLines.size > 1) {
            fragment.videoClipArrangeAdapter.updateSelection(position)

            val controller = fragment.editorControllerOf.editorController
            val clip =
                controller.findClip(fragment.videoClipArrangeAdapter.getClip(position).key)
            if (clip != null) {
                // Playback jumps to the pressed clip's out point when the controller still knows
                // its key.
                fragment.editorControllerOf.playbackController.seekTo(clip.outPoint)
            }
            fragment.viewBinding.clipArrangeContainer.visibility = View.VISIBLE
            fragment.viewBinding.clipArrangeList.post {
                refreshTimeLine(fragment)
            }
            // INVISIBLE rather than GONE keeps the timeline's space, so the panel height does not
            // change.
            fragment.viewBinding.timeLineLayout.visibility = View.INVISIBLE

            fragment.setTimelineEditing(true)

            fragment.uiExtension.logEvent(fragment.requireContext(), "long_press_timeline")
            // The hint is shown until the first arranging long press, then turned off for good
            // through the same preference key read in onViewCreated.
            if (fragment.viewBinding.timeLineLongPressHintTextView.isVisible) {
                fragment.viewBinding.timeLineLongPressHintTextView.visibility = View.GONE
                fragment.sharedPrefs.edit().putBoolean("time_line_long_press_hint", false).apply()
            }
        }
        return true
    }
}

/**
 * The editor's home panel (the class its first-commit file lacks; the collectors above are its
 * own): the playhead time and project length, undo/redo, the main track on the timeline seekbar
 * (long press arranges the clips) and the tool strip, whose tools open their panels in the bottom
 * tools' navigation graph (BottomToolsGraph) for the selected clip, or the clip under the playhead.
 */
class HomeBottomFragment : BaseBottomFragment() {

    /**
     * Set in onCreateView; every collector and listener in this file reads views through it.
     */
    lateinit var viewBinding: HomeBottomBinding

    /** Injected (BottomInjectors): the app's preferences and UiExtension. */
    lateinit var sharedPrefs: SharedPreferences
    /**
     * Used here only to log the long-press event.
     */
    lateinit var uiExtension: UiExtension

    /**
     * Scoped to the activity, so every bottom panel shares one controller, and clips and history
     * outlive this fragment's view.
     */
    val editorControllerOf: AppVideoEditorController by activityViewModels()

    /**
     * Both adapters are created in onViewCreated before any collector starts, since the collectors
     * write to them.
     */
    lateinit var homeBottomFeatureAdapter: FeatureAdapter
    lateinit var videoClipArrangeAdapter: ClipAdapter2

    /** True while the user drags the timeline (playback does not move it then). */
    var isSeeking = false

    /**
     * Hides the undo/redo hint text when run.
     */
    val hideHintRunnable = Runnable { viewBinding.hintTextUndoRedo.visibility = View.GONE }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = HomeBottomBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeBottomFeatureAdapter = FeatureAdapter { onFeatureClick(it) }
        viewBinding.featureList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewBinding.featureList.adapter = homeBottomFeatureAdapter

        // Rows are added later from the current clips and from commands; a tap on a row does
        // nothing.
        videoClipArrangeAdapter = ClipAdapter2(emptyList()) { }
        viewBinding.clipArrangeList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        viewBinding.clipArrangeList.adapter = videoClipArrangeAdapter
        viewBinding.timeLineLongPressHintTextView.isVisible = sharedPrefs.getBoolean("time_line_long_press_hint", true)
        // A long press on a clip opens the arrange list; a drag there moves the clip, and letting
        // go moves it on the track (one undo step).
        viewBinding.timeLineSeekbar.timeLineLongPressCallback = TimeLineLongPressListener(viewBinding.timeLineSeekbar, this)
        // A drag on the strip seeks the preview to the time under its middle; meanwhile playback
        // leaves the strip to the finger (isSeeking).
        viewBinding.timeLineSeekbar.setOnTimeLineProgressChangeListener(object : TimeLineProgressListener {
            // The seek runs begin, any number of previews, then end; isSeeking marks the span in
            // between.
            override fun onTimeLineProgressStart() {
                isSeeking = true
                editorControllerOf.playbackController.beginSeek()
            }

            override fun onTimeLineProgressChanged(progress: Long) {
                // Progress reports outside a drag do not seek.
                if (isSeeking) editorControllerOf.playbackController.seekPreview(progress)
            }

            override fun onTimeLineProgressEnd() {
                isSeeking = false
                editorControllerOf.playbackController.endSeek()
            }
        })
        // A tap framing a clip (or clearing the frame) moves the tools to it at once, as playback would.
        viewBinding.timeLineSeekbar.timeLineSelectCallback = {
            lifecycleScope.launch {
                // Runs the same logic as a playback tick at the current position. A new collector
                // is enough, since it holds only the fragment.
                PlaybackProgressCollector(this@HomeBottomFragment).emit(editorControllerOf.playbackController.positions.value)
            }
        }
        // While dragging, only the row moves. On release, one controller move from the start index
        // to the final index is issued, and its MoveCommand later finds the row already in place.
        ItemTouchHelper(SourceItemTouchCallback(
            onMoveStart = {},
            onMove = { from, to -> videoClipArrangeAdapter.moveClip(from, to) },
            onMoveSuccess = { from, to -> editorControllerOf.moveClip(from, to) }
        )).attachToRecyclerView(viewBinding.clipArrangeList)

        viewBinding.playButton.setOnClickListener { editorControllerOf.playbackController.toggle() }
        viewBinding.undoButton.setOnClickListener { editorControllerOf.undo() }
        viewBinding.redoButton.setOnClickListener { editorControllerOf.redo() }
        viewBinding.stickerTextButton.setOnClickListener {
            // Playback is paused before leaving for the sticker/text panel.
            editorControllerOf.playbackController.pause()
            findNavController().navigate(
                R.id.sticker_text_bottom_destination,
                BottomToolsGraph.stickerTextArgs(com.fenvaro.video.editor.common.ui.StringRes.sticker)
            )
        }

        // The panel comes back after a tool: the track as it stands now.
        editorControllerOf.clips.forEach { clip ->
            viewBinding.timeLineSeekbar.addTimeLine(timeLineOf(clip, editorControllerOf.speedOf(clip)), clip.layerIndex)
            videoClipArrangeAdapter.addClip(clip.layerIndex, clip, true)
        }
        // Delete, transition and total duration are set here because no command arrives for clips
        // that already exist.
        refreshTrackStates()

        val controller = editorControllerOf.editorController
        // Each collector runs in its own child coroutine, so a collector waiting on its flow does
        // not hold up the others.
        launchWhenStarted {
            launch { collectToolState(controller) }
            launch { collectPlaybackProgress(controller) }
            launch { collectCommands(controller) }
            launch { collectTimeLineUpdates(controller) }
            launch { collectUndoRedoState(controller) }
            launch { collectTimelineFlow(controller, this@HomeBottomFragment) }
            launch { controller.historyEvents.collect(UndoRedoHintCollector(this@HomeBottomFragment)) }
        }
    }

    /** The seekbar's entry for a clip: its source, kept range and length at its speed. */
    fun timeLineOf(clip: MediaClip2, speed: Float): TimeLine = TimeLine(
        clip.key.value,
        clip.displayPath,
        clip.getMimeType(),
        0,
        (clip.playbackDuration / speed).toLong(),
        (clip.inPoint / speed).toLong(),
        (clip.outPoint / speed).toLong(),
        speed,
    )

    /**
     * Applies the same two-clip rule as the command collector and refreshes the total duration
     * text.
     */
    private fun refreshTrackStates() {
        val several = viewBinding.timeLineSeekbar.timeLines.size > 1
        homeBottomFeatureAdapter.setFeatureEnabled(EditFeature.DELETE, several)
        homeBottomFeatureAdapter.setFeatureEnabled(EditFeature.TRANSITION, several)
        viewBinding.totalDurationTextView.text =
            TimeUtils.formatDuration(TimeUtil.normalize(viewBinding.timeLineSeekbar.timeLinesDuration), true)
    }

    /** The clip a tool edits: the one framed on the timeline, else the one under the playhead. */
    fun currentClip(): MediaClip2? {
        // Example: nothing framed (-1) gives null from getOrNull, so the clip at the playhead is
        // used, or else the first clip. An empty project gives null. A framed index is looked up
        // in the controller's clip list, so that list must keep the seekbar's order.
        val clips = editorControllerOf.clips
        val selected = viewBinding.timeLineSeekbar.selectedTimeLineIndex
        return clips.getOrNull(selected)
            ?: editorControllerOf.timelineController.clipAt(editorControllerOf.playbackController.currentPosition)
            ?: clips.firstOrNull()
    }

    /** Opens a tool's panel for the current clip; delete removes it (the last clip stays). */
    fun onFeatureClick(feature: EditFeature) {
        // Without any clip the click does nothing; otherwise playback is paused before any tool
        // opens.
        val clip = currentClip() ?: return
        editorControllerOf.playbackController.pause()
        when (feature) {
            // The step keeps the tool's title: undo and redo name it in their hint.
            EditFeature.DELETE -> if (editorControllerOf.clips.size > 1) editorControllerOf.applyEdit(
                listOf(clip), listOf(Command.ActionType.RemoveAction), RecordTarget.MainStack(EditFeature.DELETE.title)
            )
            // A reversed clip is restored at once; another is reversed by the dialog (ffmpeg).
            EditFeature.REVERSE -> if (clip.reversePath.isNotEmpty()) {
                // Restoring runs in the fragment's lifecycle scope; its result comes back through
                // the command flow as a RESTORE_REVERSE upset.
                lifecycleScope.launch { createReverseClip(clip, this@HomeBottomFragment) }
            } else {
                // The dialog gets the clip's key, its source path, an md5 of that path and the
                // range from 0 to the playback duration.
                ReverseDialog.show(
                    requireActivity().supportFragmentManager, false, clip.key.value,
                    clip.path, clip.path.md5(), 0L, clip.playbackDuration
                )
            }
            else -> BottomToolsGraph.open(
                findNavController(), feature, clip.key.value,
                image = clip.sourceType == MediaClip2.TYPE_PHOTO,
                transition = clip.transition?.transitionType ?: "None"
            )
        }
    }

    /** Playback disables the tool strip's long press arranging; nothing else changes here. */
    fun setEditMode(state: PlaybackController.PlaybackState) {
        if (state is PlaybackController.PlaybackState.Playing) setTimelineEditing(false)
    }

    /** Speed is offered for the clip under the playhead when it is a video or a picture. */
    fun refreshFeatureStates(timeUs: Long) {
        // When no clip lies under the time, SPEED and the mime type keep their previous state.
        val clip = editorControllerOf.timelineController.clipAt(timeUs) ?: return
        val mime = clip.getMimeType()
        homeBottomFeatureAdapter.setFeatureEnabled(EditFeature.SPEED, mime.startsWith("video/") || mime.startsWith("image/"))
        homeBottomFeatureAdapter.onMimeTypeChanged(mime)
    }

    /** Puts the rebuilt entry of a clip in its place on the seekbar and in the arrange list. */
    fun updateTimeline(data: MediaClip2, timeLine: TimeLine, notify: Boolean) {
        // Re-adds data at the first row with the key, then removes any later row with the same
        // key. After an add at the layer index, this leaves one row at the earlier of the two
        // positions.
        val index = videoClipArrangeAdapter.indexOf(data.key)
        if (index >= 0) {
            videoClipArrangeAdapter.removeClip(index, notify)
            videoClipArrangeAdapter.addClip(index, data, notify)
            val old = (index + 1 until videoClipArrangeAdapter.itemCount).firstOrNull { videoClipArrangeAdapter.getClip(it).key == data.key }
            if (old != null) videoClipArrangeAdapter.removeClip(old, notify)
        }
        val entries = viewBinding.timeLineSeekbar.timeLines
        // The identity check spares the entry just built and drops any other entry with its id.
        val at = entries.indexOfFirst { it.id == timeLine.id && it !== timeLine }
        if (at >= 0) viewBinding.timeLineSeekbar.removeTimeLine(entries[at])
    }

    /** The history collectors' refresh of one entry. */
    fun updateTimeLineClip(data: MediaClip2, timeLine: TimeLine) {
        // Edits the existing entry in place instead of rebuilding it. Example: at speed 0.5, an in
        // point of 1,000,000 becomes a trim start of 2,000,000.
        val speed = editorControllerOf.speedOf(data)
        timeLine.trimStart = (data.inPoint / speed).toLong()
        timeLine.trimEnd = (data.outPoint / speed).toLong()
        timeLine.speed = speed
        viewBinding.timeLineSeekbar.refresh()
    }

    /** Shows the arrange list over the timeline (long press) or the timeline again. */
    fun setTimelineEditing(editing: Boolean) {
        // Only false does anything; the long-press listener sets the visibilities for the open
        // state itself.
        if (!editing) {
            viewBinding.clipArrangeContainer.visibility = View.GONE
            viewBinding.timeLineLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Back first closes the arrange list. Otherwise it goes to the enclosing EditorFragment two
     * levels up, and the activity finishes only when no such fragment is found.
     */
    override fun onBackPressed() {
        if (viewBinding.clipArrangeContainer.isVisible) setTimelineEditing(false)
        else (parentFragment?.parentFragment as? com.fenvaro.video.editor.common.ui.EditorFragment<*>)?.onBackPressed()
            ?: activity?.finish()
    }
}
