/*
 * Shows the main clips as a timeline strip and the picture-in-picture clips as overlays on it, and
 * lets the user add, select, drag, trim, reverse, delete and open further edits on them. Gestures
 * on the timeline become updated clip copies sent to the editor controller through updateEdit,
 * performEdit or performEdits. Successful edit events come back through observeEditFlows, which
 * adds, moves or removes the matching overlays. Two maps join the two sides: overlayKeys pairs
 * each overlay id with a clip key in both directions, and clipsByKey holds the latest clip for
 * each key, so both are changed together. Playback progress feeds currentPosition, which drives
 * the playhead, the time texts and whether the add button is enabled, while selection is mirrored
 * through an activity-scoped view model's UI state.
 */
package com.fenvaro.video.editor.common.ui.bottom

import adapter.PipEditAdapter
import adapter.PipEditAdapter.ActionType.EditType
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.covideoeditor.common.util.utils.rotateBitmap
import com.fenvaro.media.matrix.MediaMetadataRetriever
import com.fenvaro.video.editor.common.ui.EffectResourcePaths
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.dialog.ReverseDialog
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import jalnetro.PipCommand
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.ext.md5
import com.fenvaro.video.editor.common.ui.viewmodels.ClearSelection
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.NothingSelected
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedFilterKey
import com.fenvaro.video.editor.common.ui.viewmodels.SelectedOverlayKey
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.PlaybackController
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import app.ui.binding2.EffectListBinding
import jalnetro.EditCommand
import jalnetro.EditCommand.ActionType.AddAction
import jalnetro.EditCommand.ActionType.RemoveAction
import jalnetro.EditCommand.ActionType.UpdateAction
import jalnetro.EditCommand.ActionType.UpsetAction
import jalnetro.EditCommand.EditState
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.layer.MediaClip
import org.apache.commons.collections4.bidimap.DualHashBidiMap
import media.picker.MediaPickerContract
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener
import seekbar.TimeLineProgressListener
import app.overlay.OverlayItem
import app.overlay.TimeLine
import java.io.File
import javax.inject.Inject

/**
 * Registers itself as the timeline view's listener for overlay selection, overlay drag or trim,
 * and playhead drag, and as the click listener for the panel's buttons.
 */
@SuppressLint("SetTextI18n")
class PipBottomFragment : BaseBottomFragment(), View.OnClickListener,
    ActiveTimeLineOverlayListener, TimeLineOverlayChangeListener,
    TimeLineProgressListener {

    /**
     * Used only in confirmAndExit to record the confirm event.
     */
    @Inject
    lateinit var uiExtension: UiExtension

    private lateinit var binding: EffectListBinding

    /**
     * Both view models are activity-scoped, so the filter and volume screens reached from here see
     * the same controller and selection state.
     */
    private val editorViewModel: AppVideoEditorController by activityViewModels()

    private val pipViewModel: MusicEffectViewModel by activityViewModels()

    private var playState: PlaybackController.PlaybackState = PlaybackController.PlaybackState.Idle

    /**
     * Registered in onCreate because the result API needs registration before the fragment is
     * started.
     */
    private lateinit var resPicker: ActivityResultLauncher<PickerParameters>

    // Set once the selection observer has been started for the current view
    private var observersAttached = false

    // True while the user drags the timeline progress or an overlay
    private var resumeAfterSeek = false

    // Overlay id on the timeline ↔ PIP clip id
    private val overlayKeys = DualHashBidiMap<String, String>()

    // PIP clip id → clip
    private val clipsByKey = mutableMapOf<String, MediaClip>()

    // Microseconds
    private var currentPosition: Long = -1L
    /**
     * Stays at -1 while the duration is unknown; the progress collector checks for a value of zero
     * or less before writing the total-time text.
     */
    private var totalDuration: Long = -1L

    // (earliest start, latest end, free room) for the overlay being dragged
    private var dragRange: Triple<Long, Long, Long>? = null

    /**
     * Controls whether an overlay drag step previews a frame; set per step by
     * onTimeLineOverlayChanging and reset to true when the drag ends.
     */
    private var shouldSeek = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The picker result is a pair of scene code and picked items, handed to addPickedMedia.
        resPicker = registerForActivityResult(MediaPickerContract()) {
            addPickedMedia(it.first to it.second)
        }
        super.onCreate(savedInstanceState)
        setBackPressEnabled(true)

        // Seeded from the player so the first layout can show the total time and the add-button
        // state before any progress is emitted.
        currentPosition = editorViewModel.player.currentPosition
        totalDuration = editorViewModel.player.duration
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EffectListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observersAttached = false

        binding.timelineSeekbar.setOnActiveTimeLineOverlayListener(this)
        binding.timelineSeekbar.setOnTimeLineOverlayChangeListener(this)
        binding.timelineSeekbar.setOnTimeLineProgressChangeListener(this)
        // Each main clip becomes a strip whose lengths are divided by the value from speedOf. For
        // example, a playbackDuration of 10,000,000 µs with a scale of 2.0 gives a 5,000,000 µs
        // strip.
        val timeLines = editorViewModel.editorState.mainClips.map {
            val scale = editorViewModel.speedOf(it)
            TimeLine(
                it.key.value,
                it.path,
                it.getMimeType(),
                0L,
                (it.playbackDuration / scale).toLong(),
                (it.inPoint / scale).toLong(),
                (it.outPoint / scale).toLong(),
                scale
            ).also { tl ->
                if (it.transition != null) {
                    // A clip with a transition shows the transition type as its strip label.
                    tl.label = it.transition!!.transitionType
                }
            }
        }.toList()
        binding.timelineSeekbar.setTimeLines(timeLines, true)

        // Existing PIP clips become overlays on the timeline
        editorViewModel.editorState.pipClips
            .forEach { clip ->
                val overlay = OverlayItem(
                    Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
                    clip.startTimeUs,
                    clip.startTimeUs + clip.trimEndUs - clip.trimStartUs,
                    requireContext().getColor(R.color.pip_overlay)
                )
                // The 1×1 bitmap is a placeholder until loadFrame replaces it in the background.
                // The overlay ends at start plus trimmed length: start 2,000,000, trim 500,000 to
                // 3,500,000 gives an end of 5,000,000.
                overlay.loadFrame(clip.path)
                binding.timelineSeekbar.addTimeLineOverlay(overlay)
                // Both maps get the entry here, as in the AddAction branch, so getSelectedClip and
                // the event handlers can go from overlay to clip and back.
                overlayKeys[overlay.id] = clip.key.value
                clipsByKey[clip.key.value] = clip
            }
        // The panel opens with nothing selected, so the edit list stays hidden and the add button
        // shows.
        binding.timelineSeekbar.setActiveTimeLineOverlay(null)
        // Durations are kept in microseconds and formatted in milliseconds. While totalDuration is
        // still -1, the integer division gives 0.
        binding.totalTimeText.text = TimeUtils.formatDuration(totalDuration / 1000L, true)
        // The add button is enabled only when the timeline reports room for a new overlay at the
        // playhead.
        updateConfirmEnabled(binding.timelineSeekbar.canAddOverlayAt(currentPosition))
        binding.recyclerPipEdit.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Each edit action needs a selected overlay; a tap with no selection, or with an unmapped
        // overlay, does nothing.
        binding.recyclerPipEdit.adapter = PipEditAdapter { editType ->
            val clip = getSelectedClip()
            if (clip != null) {
                when (editType) {
                    EditType.FILTER -> {
                        // A copy flagged with isEditing is sent as an update before navigation.
                        // clipsByKey keeps the old clip until the UpdateAction event for it comes
                        // back.
                        editorViewModel.updateEdit(MediaClip(clip).apply { isEditing = true }, UpdateAction)
                        findNavController().navigate(
                            PipBottomFragmentDirections.actionPipToAdjustAndFilter(
                                clip.key.value,
                                true
                            )
                        )
                    }

                    EditType.VOLUME -> {
                        editorViewModel.updateEdit(MediaClip(clip).apply { isEditing = true }, UpdateAction)
                        findNavController().navigate(
                            PipBottomFragmentDirections.actionPipToVolume(
                                clip.key.value,
                                false,
                                true
                            )
                        )
                    }

                    EditType.DELETE -> {
                        // The removal is recorded on the PIP sub-stack; the overlay itself
                        // disappears only when the RemoveAction success event arrives.
                        editorViewModel.performEdit(
                            clip,
                            RemoveAction,
                            RecordTarget.SubStack(EditFeature.PIP.title)
                        )
                    }

                    EditType.REVERSE -> {
                        reverseClip(clip)
                    }
                }
            }
        }

        binding.closeEditButton.setOnClickListener(this)
        binding.addPipButton.setOnClickListener(this)
        binding.undoButton.setOnClickListener(this)
        binding.redoButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)

        // Started after the views and maps are set up, because every collector writes to binding
        // or reads the maps.
        observeTimelineFlows()
        observeEditFlows()
        observePlaybackFlows()
    }

    /** Keeps the timeline selection and the edit panel in sync with the selected PIP. */
    private fun observeTimelineFlows() {
        launchWhenStarted {
            // state.key is a clip key and is mapped back to an overlay id. SelectedOverlayKey,
            // which this fragment emits itself, falls into the else branch and is ignored here.
            pipViewModel.uiState.collect { state ->
                when (state) {
                    is SelectedFilterKey -> {
                        overlayKeys.getKey(state.key)?.let { key ->
                            binding.timelineSeekbar.setActiveTimeLineOverlayById(key)
                            // If the clip is missing, both times are null and setEditPanelVisible
                            // shows the panel without seeking.
                            val clip = clipsByKey[state.key]
                            setEditPanelVisible(
                                true,
                                clip?.startTimeUs,
                                clip?.let { it.startTimeUs + it.trimEndUs - it.trimStartUs }
                            )
                        }
                    }

                    NothingSelected -> {
                        binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                        setEditPanelVisible(false)
                    }

                    else -> {}
                }
            }
        }
        observersAttached = true
    }

    /** Applies successful PIP edits to the timeline and tracks undo/redo availability. */
    private fun observeEditFlows() {
        launchWhenStarted {
            editorViewModel.editorState
                .editEvents
                .collect { command: PipCommand ->
                    if (command.state != EditState.SuccessState) return@collect
                    when (command.action) {
                        // Adds and upserts both produce a brand-new clip with its own key, used by
                        // the reverse and restore paths, so a fresh overlay is created rather than
                        // an existing one moved.
                        AddAction, is UpsetAction -> {
                            val clip = command.data
                            val overlay = OverlayItem(
                                Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565),
                                clip.startTimeUs,
                                clip.startTimeUs + clip.trimEndUs - clip.trimStartUs,
                                requireContext().getColor(R.color.pip_overlay)
                            )
                            overlay.loadFrame(clip.path)
                            binding.timelineSeekbar.addTimeLineOverlay(overlay)
                            setEditPanelVisible(
                                true,
                                clip.startTimeUs,
                                clip.startTimeUs + clip.trimEndUs - clip.trimStartUs
                            )
                            // The new clip becomes the selection, which keeps the shared UI state
                            // consistent with the edit panel just shown.
                            pipViewModel.emitUiState(
                                SelectedOverlayKey(
                                    clip.key.value
                                )
                            )
                            updateConfirmEnabled(
                                binding.timelineSeekbar.canAddOverlayAt(currentPosition)
                            )
                            // Mapped after the overlay is added, mirroring the setup loop in
                            // onViewCreated.
                            overlayKeys[overlay.id] = clip.key.value
                            clipsByKey[clip.key.value] = clip
                        }

                        RemoveAction -> {
                            // The clip entry is dropped first, even when no overlay is mapped to
                            // it; in that case the collector stops here.
                            clipsByKey.remove(command.key.value)
                            val key = overlayKeys.getKey(command.key.value) ?: return@collect
                            binding.timelineSeekbar.removeTimeLineOverlayById(key)
                            // Removing by overlay id from the bidirectional map also drops the
                            // reverse clip-key entry.
                            overlayKeys.remove(key)
                            updateConfirmEnabled(
                                binding.timelineSeekbar.canAddOverlayAt(currentPosition)
                            )
                        }

                        UpdateAction -> {
                            // The overlay is found through the reverse map from clip key to
                            // overlay id, and its times are rewritten with the same
                            // start-plus-trimmed-length formula.
                            binding.timelineSeekbar.timeLineOverlays.find {
                                it.id == overlayKeys.getKey(command.key.value)
                            }?.let {
                                val clip = command.data
                                it.startTime = clip.startTimeUs
                                it.endTime = clip.startTimeUs + clip.trimEndUs - clip.trimStartUs
                                clipsByKey[command.key.value] = clip
                                // The overlay is re-activated only while some selection state is
                                // current, so an update arriving with nothing selected does not
                                // reopen the panel.
                                if (pipViewModel.uiState
                                        .value is SelectedFilterKey || pipViewModel.uiState
                                        .value is SelectedOverlayKey
                                ) {
                                    binding.timelineSeekbar.setActiveTimeLineOverlay(it)
                                    setEditPanelVisible(true)
                                }
                            }

                            // Redraws even when no overlay matched, since dragging may already
                            // have changed overlay times directly.
                            binding.timelineSeekbar.invalidate()
                            updateConfirmEnabled(
                                binding.timelineSeekbar.canAddOverlayAt(currentPosition)
                            )
                        }
                    }
                }
        }

        launchWhenStarted {
            editorViewModel.historyState
                .collect { state ->
                    binding.undoButton.isEnabled = state.canBeUndo
                    binding.redoButton.isEnabled = state.canBeRedo
                }
        }
    }

    /** Follows the play state and the playback progress. */
    private fun observePlaybackFlows() {
        launchWhenStarted {
            editorViewModel.editorState
                .playState
                .collect {
                    playState = it
                }
        }
        launchWhenStarted {
            editorViewModel.editorState.progress.collect {
                // The total-time text is set from the first progress event only while the stored
                // duration is still unknown, checked before totalDuration is overwritten.
                if (totalDuration <= 0L) {
                    binding.totalTimeText.text = TimeUtils.formatDuration(it.duration / 1000L, true)
                }
                currentPosition = it.position
                totalDuration = it.duration
                // The playhead follows playback only while the user is not dragging
                if (!resumeAfterSeek) {
                    // While the playhead or an overlay is being dragged, resumeAfterSeek is true
                    // and the playhead is left where the user put it.
                    binding.timelineSeekbar.setTimeLineProgress(currentPosition)
                }
                // Recomputed on every tick because room for a new overlay depends on the playhead
                // position.
                updateConfirmEnabled(binding.timelineSeekbar.canAddOverlayAt(currentPosition))
                binding.currentTimeText.text = TimeUtils.formatDuration(currentPosition / 1000L, true)
                // Any progress tick hides the layer-limit tip shown by a refused add.
                binding.pipLimitTip.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Computes how far the PIP [key] may be moved: the end of the nearest earlier PIP and the
     * start of the nearest later PIP where the layer limit is reached, and the room left
     * between them for the clip.
     */
    fun findDragRange(
        key: String,
        engineStartTime: Long,
        clipStartTime: Long,
        clipEndTime: Long,
    ): Triple<Long, Long, Long> {
        // Where the clip would end if it started at engineStartTime, given a trimmed length of
        // clipEndTime - clipStartTime.
        val newEndUs = engineStartTime + clipEndTime - clipStartTime
        var maxEnd = totalDuration
        var minStart = 0L

        clipsByKey.values.forEach { other ->
            if (other.key.value == key) return@forEach

            val otherEndUs = other.startTimeUs + other.trimEndUs - other.trimStartUs
            // An earlier clip counts only if its end point already holds three or more PIP layers;
            // the latest such end becomes the lower bound.
            if (otherEndUs <= engineStartTime && editorViewModel.editorState.pipCountAt(otherEndUs) >= 3) {
                minStart = maxOf(minStart, otherEndUs)
            }

            // Likewise, the earliest later clip start that holds three or more layers becomes the
            // upper bound, which otherwise stays at the total duration.
            if (other.startTimeUs >= newEndUs && editorViewModel.editorState.pipCountAt(other.startTimeUs) >= 3) {
                maxEnd = minOf(maxEnd, other.startTimeUs)
            }
        }
        // Example: total 10,000,000, clip length 2,000,000, and a full earlier clip ending at
        // 3,000,000 give (3,000,000, 10,000,000, 5,000,000), so the start may range from 3,000,000
        // to 8,000,000.
        return Triple(minStart, maxEnd, maxEnd - minStart - (clipEndTime - clipStartTime))
    }

    /**
     * Goes from the active overlay to its clip key and then to the clip; returns null when nothing
     * is selected or either map lacks the entry.
     */
    fun getSelectedClip(): MediaClip? {
        return binding.timelineSeekbar.activeTimeLineOverlay
            ?.let { overlayKeys[it.id] }
            ?.let { clipsByKey[it] }
    }

    /** Loads the frame at [timeUs] of the video at [path] as the overlay's thumbnail. */
    fun OverlayItem.loadFrame(path: String, timeUs: Long = 1L) {
        // Frame extraction runs on the IO dispatcher so decoding never blocks the timeline's
        // thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                // A missing rotation tag counts as 0, so the frame is drawn unrotated.
                val rotate = retriever.extractMetadata(
                    android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                )?.toInt() ?: 0
                val bitmap = retriever.getFrameAtTime(timeUs)
                // Assigned from the background coroutine; the overlay keeps its placeholder if no
                // frame is returned.
                this@loadFrame.bitmap = bitmap?.rotateBitmap(rotate, false)
            } catch (e: Exception) {
                // On any extraction failure the placeholder stays and no redraw is requested; the
                // finally block still releases the retriever.
                return@launch
            } finally {
                retriever.release()
            }
            // The redraw is posted to the lifecycle scope's main dispatcher and skipped once the
            // view is gone, because binding would point at a destroyed layout.
            lifecycleScope.launch {
                if (isAdded && view != null) {
                    binding.timelineSeekbar.invalidate()
                }
            }
        }
    }

    /**
     * Reverses the PIP, or restores it when it is already reversed. Without a cached
     * reversed file the reverse dialog is shown.
     */
    fun reverseClip(pip: MediaClip) {
        // A non-empty reversePath marks the clip as currently reversed, so this branch restores
        // the forward clip.
        if (!TextUtils.isEmpty(pip.reversePath)) {
            lifecycleScope.launch {
                // Nothing happens if the forward source file no longer exists.
                if (!File(pip.path).exists()) return@launch
                val restored = MediaClip(HistoryKey(), pip)
                // The trim window is mirrored within the source. With durationUs 10,000,000 and
                // trim 2,000,000 to 5,000,000, the restored trim is 5,000,000 to 8,000,000; inPts
                // keeps the old start because trimStartUs is overwritten first.
                val inPts = pip.trimStartUs
                restored.trimStartUs = restored.durationUs - pip.trimEndUs
                restored.trimEndUs = restored.durationUs - inPts
                restored.reversePath = ""
                // The removal and the upsert are passed as one performEdits call on the PIP
                // sub-stack, and the upsert event later adds the restored overlay.
                editorViewModel.performEdits(
                    listOf(
                        pip,
                        restored
                    ),
                    listOf(
                        RemoveAction,
                        UpsetAction(PipCommand.Type.RESTORE_REVERSE)
                    ),
                    RecordTarget.SubStack(EditFeature.PIP.title)
                )
            }
        } else {
            // The MD5 of the source path identifies reversed files made from this source.
            val md5 = pip.path.md5()
            val reverseFolder = EffectResourcePaths.getReverseFolder(requireContext())
            // Cached files are named reverse_<startMs>_<endMs>+<md5>
            val file =
                reverseFolder.listFiles()?.find { file ->
                    val nameWithoutExt =
                        file.nameWithoutExtension.substringAfter("reverse_")
                    // Parses the name after "reverse_": the text after "+" is the MD5, before the
                    // first "_" is the start in ms, and between "_" and "+" is the end in ms. Both
                    // times are scaled to µs.
                    val md5Split =
                        nameWithoutExt.substringAfter("+")
                    val startTime =
                        nameWithoutExt.substringBefore("_").toLong() * 1000L
                    val endTime = nameWithoutExt.substringAfter("_")
                        .substringBefore("+").toLong() * 1000L
                    // A cached file matches only when its MD5 matches and it covers the whole
                    // source duration.
                    md5Split == md5 && endTime - startTime == pip.durationUs
                }
            if (file == null) {
                // Without a match, the dialog is asked to reverse the full source range from 0 to
                // durationUs.
                ReverseDialog.show(
                    parentFragmentManager,
                    true,
                    pip.key.value,
                    pip.path,
                    md5,
                    0L,
                    pip.durationUs
                )
            } else {
                editorViewModel.performEdits(
                    listOf(
                        pip,
                        MediaClip(HistoryKey(), pip).apply {
                            // Same trim mirroring as the restore branch, but pointing reversePath
                            // at the cached file.
                            val inPts = trimStartUs
                            trimStartUs = durationUs - trimEndUs
                            trimEndUs = durationUs - inPts
                            reversePath = file.path
                        }
                    ),
                    listOf(
                        RemoveAction,
                        UpsetAction(PipCommand.Type.REVERSE)
                    ),
                    RecordTarget.SubStack(EditFeature.PIP.title)
                )
            }
        }
    }

    override fun onTimeLineOverlayChangeEnd(timeLineOverlay: OverlayItem, movementType: Int) {
        // Ends scrubbing and clears per-drag state; dragRange is nulled so the next drag
        // recomputes its limits from the then-current clips.
        editorViewModel.player.stopSeeking()
        resumeAfterSeek = false
        dragRange = null
        shouldSeek = true
        // After a drag, the player lands on the edited edge. The end handle seeks to endTime - 1
        // so the frame lies inside the clip.
        when (movementType) {
            0 -> editorViewModel.player.seekTo(timeLineOverlay.startTime)
            1 -> editorViewModel.player.seekTo(timeLineOverlay.endTime - 1L)
            2 -> editorViewModel.player.seekTo(timeLineOverlay.startTime)
        }
        // The updateEdit calls made on each drag step are followed by one commit to the PIP
        // sub-stack.
        editorViewModel.commitHistory(RecordTarget.SubStack(EditFeature.PIP.title))
    }

    override fun onTimeLineOverlayChangeStart(timeLineOverlay: OverlayItem, movementType: Int) {
        editorViewModel.player.startSeeking()
        // Setting resumeAfterSeek stops the progress collector from moving the playhead during the
        // drag.
        resumeAfterSeek = true
    }

    /** movementType: 0 start handle, 1 end handle, 2 whole overlay. */
    override fun onTimeLineOverlayChanging(timeLineOverlay: OverlayItem, movementType: Int) {
        // Works on a copy of the stored clip; clipsByKey changes only when the UpdateAction event
        // comes back.
        overlayKeys[timeLineOverlay.id]?.let { clipsByKey[it] }?.let {
            val primPip = MediaClip(it)
            // Computed on the first step of a drag and kept until the drag ends, so the limits
            // reflect the other clips' positions at drag start.
            if (dragRange == null) {
                dragRange = findDragRange(
                    primPip.key.value,
                    primPip.startTimeUs,
                    primPip.trimStartUs,
                    primPip.trimEndUs
                )
            }
            val range = dragRange!!

            when (movementType) {
                0 -> {
                    when {
                        // Dragging the start before where the untrimmed source would begin pins
                        // the clip there with no trim. Start 4,000,000 and trimStart 1,000,000,
                        // dragged to 2,500,000, give start 3,000,000 and trimStart 0.
                        timeLineOverlay.startTime < primPip.startTimeUs - primPip.trimStartUs -> {
                            primPip.startTimeUs = primPip.startTimeUs - primPip.trimStartUs
                            primPip.trimStartUs = 0L
                        }

                        timeLineOverlay.startTime < range.first -> {
                            primPip.startTimeUs = range.first
                        }

                        else -> {
                            // A preview is shown only when the start did not move earlier.
                            shouldSeek = timeLineOverlay.startTime >= primPip.startTimeUs
                            // The trim moves by the same amount as the start. Start 4,000,000 and
                            // trimStart 1,000,000, dragged to 4,500,000, give trimStart 1,500,000.
                            primPip.trimStartUs =
                                primPip.trimStartUs + (timeLineOverlay.startTime - primPip.startTimeUs)
                            primPip.startTimeUs = timeLineOverlay.startTime
                        }
                    }
                    // Snaps the overlay to the clamped start so the view never shows a position
                    // the clip does not have.
                    timeLineOverlay.startTime = primPip.startTimeUs
                    // Previews 1 µs inside the clip so the shown frame belongs to it.
                    if (shouldSeek) editorViewModel.player.seekPreview(timeLineOverlay.startTime + 1L)
                }

                1 -> {
                    when {
                        // Dragging past the end of the source caps trimEndUs at the full duration
                        // and snaps the overlay end to match.
                        timeLineOverlay.endTime > primPip.startTimeUs + primPip.durationUs - primPip.trimStartUs -> {
                            primPip.trimEndUs = primPip.durationUs
                            timeLineOverlay.endTime =
                                primPip.startTimeUs + primPip.trimEndUs - primPip.trimStartUs
                        }

                        timeLineOverlay.endTime > range.second -> {
                            timeLineOverlay.endTime = range.second
                        }

                        else -> {
                            // A preview is shown only when the end did not move later.
                            shouldSeek =
                                timeLineOverlay.endTime <= primPip.startTimeUs + primPip.trimEndUs - primPip.trimStartUs
                            // trimEndUs becomes the visible length plus trimStartUs. Start
                            // 4,000,000 and trimStart 1,000,000, with the end dragged to
                            // 6,000,000, give trimEndUs 3,000,000 and an end of 6,000,000.
                            primPip.trimEndUs =
                                timeLineOverlay.endTime - timeLineOverlay.startTime + primPip.trimStartUs
                            timeLineOverlay.endTime =
                                primPip.startTimeUs + primPip.trimEndUs - primPip.trimStartUs
                        }
                    }
                    // Previews 1 µs before the end so the frame is still inside the clip.
                    if (shouldSeek) editorViewModel.player.seekPreview(timeLineOverlay.endTime - 1L)
                }

                2 -> {
                    // Moving the whole overlay never previews, and shouldSeek stays false until
                    // the drag ends.
                    shouldSeek = false
                    // The start is clamped between the lower bound and lower bound plus free room,
                    // 3,000,000 to 8,000,000 in the findDragRange example, and the end keeps the
                    // trimmed length.
                    timeLineOverlay.startTime = timeLineOverlay.startTime.coerceIn(
                        range.first,
                        range.third + range.first
                    )
                    timeLineOverlay.endTime =
                        timeLineOverlay.startTime + primPip.trimEndUs - primPip.trimStartUs
                    primPip.startTimeUs = timeLineOverlay.startTime
                }
            }
            // Every drag step sends an update, so the UpdateAction branch keeps clipsByKey and the
            // overlay times in step with the drag.
            editorViewModel.updateEdit(primPip, UpdateAction)
        }
    }

    override fun onActiveTimeLineOverlayChanged(timeLineOverlay: OverlayItem?) {
        // Clearing the selection hides the edit list and tells the shared state via
        // ClearSelection.
        if (timeLineOverlay == null) {
            setEditPanelVisible(false)
            pipViewModel.emitUiState(ClearSelection)
        } else {
            // Overlays with no mapped clip are ignored. Otherwise the panel opens, seeking into
            // the clip if needed, and the clip key is published as the selection.
            overlayKeys[timeLineOverlay.id]?.let {
                val clip = clipsByKey[it]
                setEditPanelVisible(
                    true,
                    clip?.startTimeUs,
                    clip?.let { c -> c.startTimeUs + c.trimEndUs - c.trimStartUs }
                )
                pipViewModel.emitUiState(
                    SelectedOverlayKey(
                        it
                    )
                )
            }
        }
    }

    override fun onTimeLineProgressChanged(timeUs: Long) {
        if (resumeAfterSeek) {
            // Previews only while the user drags the playhead; programmatic progress updates do
            // not seek.
            editorViewModel.player.seekPreview(timeUs)
        }
    }

    override fun onTimeLineProgressStart() {
        editorViewModel.player.startSeeking()
        resumeAfterSeek = true
    }

    override fun onTimeLineProgressEnd() {
        editorViewModel.player.stopSeeking()
        resumeAfterSeek = false
    }

    /** Back closes the edit panel first, otherwise confirms and leaves. */
    override fun onBackPressed() {
        // A visible edit list means an overlay is selected, so back first clears the selection.
        if (binding.recyclerPipEdit.isVisible) {
            binding.timelineSeekbar.setActiveTimeLineOverlay(null)
            onActiveTimeLineOverlayChanged(null)
        } else {
            confirmAndExit()
        }
    }

    private fun confirmAndExit() {
        // Drag ends and single edits record on the PIP sub-stack, while leaving commits on the
        // main stack.
        editorViewModel.commitHistory(RecordTarget.MainStack(EditFeature.PIP.title))
        uiExtension.trackEvent(requireContext(), "pip_confirm")
        findNavController().navigateUp()
    }

    override fun onClick(v: View) = with(binding) {
        when (v.id) {
            EditorUiIds.effectIconView -> {
                timelineSeekbar.setActiveTimeLineOverlay(null)
                onActiveTimeLineOverlayChanged(null)
                pipLimitTip.visibility = View.INVISIBLE
            }

            // At most three PIP layers may overlap at one position
            EditorUiIds.effectTitleText -> {
                // At most three PIP layers may overlap. At the limit, playback pauses and the tip
                // is shown instead of opening the picker.
                if (editorViewModel.editorState
                        .pipCountAt(currentPosition) < 3
                ) {
                    pipLimitTip.visibility = View.INVISIBLE
                    // Asks for a single video; the result goes to the callback registered in
                    // onCreate.
                    resPicker.launch(
                        PickerParameters(
                            maxCount = 1,
                            isSingle = true,
                            showCamera = false,
                            mediaType = "video",
                            jumpToPreview = true,
                            maxResolution = 1080
                        )
                    )
                } else {
                    editorViewModel.player.pause()
                    pipLimitTip.visibility = View.VISIBLE
                }
            }

            EditorUiIds.effectFirstButton -> {
                editorViewModel.undo(true)
            }

            EditorUiIds.effectSecondButton -> {
                editorViewModel.redo(true)
            }

            EditorUiIds.effectThirdButton -> {
                if (recyclerPipEdit.isVisible) {
                    timelineSeekbar.setActiveTimeLineOverlay(null)
                    onActiveTimeLineOverlayChanged(null)
                } else {
                    confirmAndExit()
                }
            }
        }
        // The trailing Unit makes the value of the with block Unit, matching onClick's return
        // type.
        Unit
    }

    private fun updateConfirmEnabled(enable: Boolean) = with(binding) {
        addPipButton.apply {
            isEnabled = enable
            // A disabled add button stays visible but is dimmed to 0.8 alpha.
            alpha = if (enable) 1.0f else 0.8f
        }
    }

    /** Shows the edit panel and seeks into the clip when the playhead lies outside it. */
    private fun setEditPanelVisible(show: Boolean, startTime: Long? = null, endTime: Long? = null) =
        with(binding) {
            if (show) {
                // The edit list and the add button are never shown together.
                addPipButton.visibility = View.GONE
                pipLimitTip.visibility = View.GONE
                recyclerPipEdit.visibility = View.VISIBLE
                if (startTime != null && endTime != null) {
                    val position = currentPosition
                    // Seeks only when the playhead lies outside the clip. Start 2,000,000, end
                    // 5,000,000 and playhead 6,000,000 seek to 2,000,001, 1 µs inside the clip.
                    if (startTime > position || position > endTime) {
                        editorViewModel.player.seekTo(startTime + 1L)
                    }
                }
            } else {
                addPipButton.visibility = View.VISIBLE
                pipLimitTip.visibility = View.INVISIBLE
                recyclerPipEdit.visibility = View.GONE
            }
        }

    private fun addPickedMedia(m: Pair<Int, List<ResItemWrapper>>) {
        val (scene, list) = m
        // Only scene 1 with at least one item adds a clip, and only the first item is used.
        if (scene == 1 && list.isNotEmpty()) {
            // The clip starts at the playhead; an image gets type 2 and anything else gets type 0.
            val clip = MediaClip(
                key = HistoryKey(),
                path = list[0].getPath(requireContext()),
                type = if (list[0].mediaType() == ResItemWrapper.MediaType.Image) 2 else 0,
                engineStartTime = currentPosition
            )
            // The overlay appears only when the AddAction success event reaches observeEditFlows.
            editorViewModel.performEdit(
                clip, AddAction,
                RecordTarget.SubStack(EditFeature.PIP.title)
            )
        }
    }

    companion object
}
