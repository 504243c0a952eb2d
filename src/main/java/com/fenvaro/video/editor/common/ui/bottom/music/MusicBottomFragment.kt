/*
 * Runs the editor's bottom panel where music, sound effects and recordings are laid over the video
 * timeline. The timeline seekbar is filled from the editor's video clips and audio clips. Two maps
 * lead from a seekbar overlay (by uuid) to its AudioClip (by key), and every overlay edit goes
 * back through editorViewModel.applyAudioAction. All button taps enter onClick, which dispatches
 * on the view id; the selector's choice returns through onActivityResult as a new AudioClip at the
 * playhead. Recording first asks for RECORD_AUDIO and then swaps the shared overlayLayout to the
 * recording scene, while collectors started in onViewCreated push editor state into the views.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.transition.Scene
import androidx.transition.TransitionManager
import androidx.activity.result.ActivityResultCallback
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils.formatDuration
import com.fenvaro.music.selector.MusicSelectorApi
import com.fenvaro.video.editor.common.ui.AttrRes
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.utils.throttleClick
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.RecordViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.PlaybackController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import jalnetro.EditCommand
import config.EditorConfig
import app.ui.binding2.EditorLayoutBinding
import app.ui.binding2.FrameProgressBinding
import ui.GridDrawable
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener
import seekbar.TimeLineProgressListener
import jalnetro.ClipCommand
import kotlinx.coroutines.flow.filterIsInstance
import app.layer.AudioClip
import org.apache.commons.collections4.bidimap.DualHashBidiMap
import permission.PermissionRequester
import app.overlay.OverlayItem
import app.overlay.TimeLine
import util.millisToMicros
import util.resolveAttrResourceId
import java.util.Locale
import kotlin.math.min

/**
 * The fragment is its own click listener and its own listener for both timeline overlay
 * interfaces, so the seekbar and every button call straight back into it.
 */
class MusicBottomFragment : BaseMusicBottomFragment(), View.OnClickListener,
    ActiveTimeLineOverlayListener, TimeLineOverlayChangeListener {
    /**
     * These three lateinit fields must be assigned before use: sharedPrefs is read in
     * onViewCreated, appConfig in the permission handling and uiExtension when leaving. Reading an
     * unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var uiExtension: UiExtension
    lateinit var sharedPrefs: SharedPreferences
    lateinit var appConfig: EditorConfig
    internal lateinit var binding: EditorLayoutBinding
    /**
     * Inflated without a parent because recordingScene later places its root inside overlayLayout.
     */
    internal lateinit var recordingViewBinding: FrameProgressBinding
    /**
     * Set only between the start and end callbacks of a progress or overlay drag; progress
     * callbacks scrub the player only while it is true.
     */
    internal var isDragging = false


    /**
     * Activity-scoped, so these instances are shared with other fragments of the same activity.
     * musicViewModel is scoped to the parent fragment instead, and requireParentFragment throws if
     * there is none.
     */
    internal val editorViewModel: AppVideoEditorController by activityViewModels()
    internal val playbackViewModel: MusicEffectViewModel by activityViewModels()
    val musicViewModel: RecordViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Created in onCreate with recordPermissionCallback as its result handler and launched by the
     * record button.
     */
    private lateinit var recordPermissionLauncher: PermissionRequester

    /**
     * When granted, the fragment moves to the recording scene. A denial for which Android still
     * offers a rationale only shows a toast. A denial without a rationale, which Android reports
     * once the user has refused further prompts, offers a dialog that leads to the app's settings
     * page.
     */
    private val recordPermissionCallback =
        ActivityResultCallback<Boolean> { isGranted: Boolean ->
            if (isGranted) {
                TransitionManager.go(recordingScene)
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    val message = getString(StringRes.record_permission_denied)
                    // Both format calls fill appBrandName with Locale.US, so the placeholders in
                    // the string resources must match the argument order.
                    val text = String.format(Locale.US, message, appConfig.appBrandName)
                    Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
                } else {
                    showRecordPermissionDialog(requireContext()) {
                        openAppSettings()
                    }
                }
            }
        }

    /**
     * The package URI built from packageName selects which app's details page the system settings
     * screen shows.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", requireContext().packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * Cancel dismisses the dialog and shows a toast. The positive button runs confirm before
     * dismissing, so the caller decides what happens next (here openAppSettings).
     */
    fun showRecordPermissionDialog(
        context: Context, confirm: () -> Unit
    ) {
        MaterialAlertDialogBuilder(context, StyleRes.PermissionDialog)
            .setTitle(StringRes.permission_required_title)
            .setMessage(
                String.format(
                    Locale.US, getString(StringRes.record_permission_rationale), appConfig.appBrandName, getString(
                        StringRes.permission_microphone
                    )
                )
            ).setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                Toast.makeText(context, StringRes.record_permission_cancelled, Toast.LENGTH_SHORT).show()
            }
            .setPositiveButton(StringRes.go_to_settings) { dialog, _ ->
                confirm.invoke()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Started whenever recordingScene is entered. While it runs, the record action button, back
     * press and onPause cancel it instead of stopping a recording.
     */
    internal val playbackTracker = CountdownTimer()

    /**
     * Scene that shows toolbarLayout inside overlayLayout; TransitionManager.go returns to it
     * after recording stops.
     */
    internal lateinit var optionsMainScene: Scene

    /**
     * 录音控制场景
     */
    private lateinit var recordingScene: Scene

    /**
     * Runs before the view exists. The permission launcher is created here so it is ready before
     * any click. The playhead and total duration are copied once from the playback controller
     * because setupTimeLine caps overlay ends against duration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackPressEnabled(true)
        recordPermissionLauncher = PermissionRequester(this, recordPermissionCallback)
        // Values are in microseconds, as the 500000L (0.5 s) rule in onActivityResult shows.
        currentPosition = editorViewModel.playbackController.currentPosition
        duration = editorViewModel.playbackController.duration
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The recording controls are inflated here together with the main layout, so both bindings
        // exist before setupScenes uses them.
        recordingViewBinding = FrameProgressBinding.inflate(inflater)
        binding = EditorLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * setupScenes must run before any permission result or record tap can switch scenes.
     * setupTimeLine relies on the duration copied in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        setupScenes()
        setupTimeLine()
        // Dividing by 1000 turns microseconds into milliseconds, so 2,500,000 becomes 2,500.
        binding.titleText.text = formatDuration(currentPosition / 1000, true)
        binding.leftTextView.text = formatDuration(duration / 1000, true)
        binding.separatorView.apply {
            // The separator colour is resolved from a theme attribute, so it follows the current
            // theme. GridDrawable receives line width, gap and radius from dimension resources,
            // plus the literal 3.
            val color = ContextCompat.getColor(context, resolveAttrResourceId(context, AttrRes.separator_color))
            background = GridDrawable(
                color,
                this@MusicBottomFragment.resources.getDimension(DimenRes.separator_line_width),
                this@MusicBottomFragment.resources.getDimension(DimenRes.separator_line_gap),
                this@MusicBottomFragment.resources.getDimension(DimenRes.separator_line_radius),
                3
            )
        }
        // The hint stays visible until the volume button stores false under music_volume_hint; a
        // missing key defaults to showing it.
        binding.infoText.visibility =
            if (sharedPrefs.getBoolean("music_volume_hint", true)) VISIBLE else GONE

        // Every listed view routes to onClick, which wraps its dispatch on the view id in
        // throttleClick.
        binding.apply {
            deleteButton.setOnClickListener(this@MusicBottomFragment)
            confirmButton.setOnClickListener(this@MusicBottomFragment)
            labelText.setOnClickListener(this@MusicBottomFragment)
            thumbnailIcon.setOnClickListener(this@MusicBottomFragment)
            volumeIcon.setOnClickListener(this@MusicBottomFragment)
            previewIcon.setOnClickListener(this@MusicBottomFragment)
            playButton.setOnClickListener(this@MusicBottomFragment)
            undoButton.setOnClickListener(this@MusicBottomFragment)
            backButton.setOnClickListener(this@MusicBottomFragment)
            cropButton.setOnClickListener(this@MusicBottomFragment)
            shareButton.setOnClickListener(this@MusicBottomFragment)
            closeButton.setOnClickListener(this@MusicBottomFragment)
            muteButton.setOnClickListener(this@MusicBottomFragment)
        }
        collectTimeLineState()
        collectTimeLineUpdates()
        collectOverlayState()
        collectPlaybackState()
        launchLifecycleCollector()
        launchLifecycleCollectorAsync()
        launchLifecycleCollectors()
    }

    /**
     * Holds the last playback state set on this fragment and starts as EditorStateLoaded. onClick
     * and onActiveTimeLineOverlayChanged compare it with Idle before pausing.
     */
    internal var playbackState: PlaybackController.PlaybackState =
        PlaybackController.PlaybackState.EditorStateLoaded

    /**
     * Passes each timestamp from playbackViewModel to a PlayheadCollector that holds this
     * fragment.
     */
    private fun collectPlaybackState() {
        launchWhenStarted {
            playbackViewModel.timestamp.collect(PlayheadCollector(this@MusicBottomFragment))
        }
    }

    /**
     * -1 marks a value not yet read; onCreate replaces both from the playback controller.
     */
    internal var currentPosition: Long = -1
    internal var duration: Long = -1

    /**
     * There are two coroutines because collect suspends until its flow ends. In a single
     * coroutine, the progress collector would wait for playbackState to finish.
     */
    private fun collectTimeLineState() {
        launchWhenStarted {
            editorViewModel.playbackState.collect(EditorEventCollector(this@MusicBottomFragment))
        }
        launchWhenStarted {
            editorViewModel.progress.collect(ProgressCollector(this@MusicBottomFragment))
        }
    }

    /**
     * repeatOnLifecycle with CREATED on the view lifecycle runs the block while the view exists
     * and cancels it when the view is destroyed. The collector therefore never outlives the
     * fragment's current view.
     */
    fun collectTimeLineUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.CREATED,
            ) { OverlayFlowLaunchCollector(this@MusicBottomFragment).observe() }
        }
    }

    fun collectOverlayState() {
        launchWhenStarted {
            editorViewModel.historyChanges.collect(ButtonStateCollector(this@MusicBottomFragment))
        }
    }

    /**
     * Uses the same view-bound pattern as collectTimeLineUpdates, here for
     * ObserveFragmentStateCollector.
     */
    fun launchLifecycleCollector() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.CREATED,
            ) { ObserveFragmentStateCollector(this@MusicBottomFragment).observe() }
        }
    }

    /**
     * Returns the launched Job so a caller can cancel it, although onViewCreated ignores it. The
     * repeating block is a TimelineOverlayLambda created on this fragment.
     */
    fun launchLifecycleCollectorAsync(): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.CREATED,
                this@MusicBottomFragment.TimelineOverlayLambda()
            )
        }
    }

    /**
     * There are two coroutines because each repeatOnLifecycle call suspends until the lifecycle is
     * destroyed. A second call placed after the first in one coroutine would not start while the
     * view lives.
     */
    fun launchLifecycleCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.CREATED,
            ) { clearSelectionLambda(this@MusicBottomFragment) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(
                Lifecycle.State.CREATED,
            ) { trimSelectionLambda(this@MusicBottomFragment) }
        }
    }

    /**
     * Maps an OverlayItem uuid to the clip key. Together with overlayMap, which maps key to
     * AudioClip, it lets any overlay callback find its clip; a missing entry at either step makes
     * the handlers do nothing.
     */
    internal val overlayIdMap = DualHashBidiMap<String, String>()

    internal val overlayMap = mutableMapOf<String, AudioClip>()

    /**
     * Builds one TimeLine per video clip, scaled by that clip's speed, then one OverlayItem per
     * audio clip, filling both maps along the way.
     */
    private fun setupTimeLine() {
        binding.timelineSeekbar.setOnActiveTimeLineOverlayListener(this)
        binding.timelineSeekbar.setOnTimeLineOverlayChangeListener(this)
        binding.timelineSeekbar.setOnTimeLineProgressChangeListener(object : TimeLineProgressListener {
            override fun onTimeLineProgressStart() {
                // startSeek and endSeek bracket each drag; overlay drags use the same pairing.
                editorViewModel.playbackController.startSeek()
                isDragging = true
            }

            override fun onTimeLineProgressChanged(progress: Long) {
                if (isDragging) {
                    editorViewModel.playbackController.scrub(progress)
                }
            }

            override fun onTimeLineProgressEnd() {
                editorViewModel.playbackController.endSeek()
                isDragging = false
            }

        })
        val clips = editorViewModel.editor.clips
        val timeLines = clips.map {
            // Times are divided by the clip speed so the strip shows on-screen length: a
            // playbackDuration of 4,000,000 at speed 2.0 becomes 2,000,000.
            val s = editorViewModel.speedOf(it)
            TimeLine(
                it.key.value,
                it.displayPath,
                it.getMimeType(),
                0L,
                (it.playbackDuration / s).toLong(),
                (it.inPoint / s).toLong(),
                (it.outPoint / s).toLong(),
                s
            ).apply {
                // Only clips that have a transition copy its duration onto the segment, and the !!
                // is reached only after the null check.
                if (it.transition != null) {
                    segment.transitionUs = it.transition!!.duration
                }
            }
        }.toList()
        binding.timelineSeekbar.setTimeLines(timeLines)
        val audioClips = editorViewModel.editor.audios
        // Cleared before refilling so that audio clips no longer in the editor leave no entry
        // behind.
        overlayMap.clear()
        val overlays =
            audioClips.onEach {
                overlayMap[it.key.value] = it
            }.map {
                // The overlay end is capped at the total duration, so a layerEndUs of 12,000,000
                // with a duration of 10,000,000 is shown as 10,000,000. The stretch and trim
                // fields carry the clip's startUs, endUs and durationUs.
                OverlayItem(
                    it.title,
                    it.layerStartUs,
                    min(it.layerEndUs, duration),
                    it.timelineColor
                ).apply {
                    stretchStart = it.startUs
                    stretchEnd = it.endUs
                    trimTime = it.durationUs
                }.also { item ->
                    overlayIdMap[item.uuid] = it.key.value
                }
            }
        binding.timelineSeekbar.setTimeLineOverlays(overlays.toMutableList())
        // 所有片段都静音时为选中状态
        binding.labelText.isSelected = when {
            clips.isNotEmpty() -> clips.all { it.isMuted }
            else -> true
        }
    }


    /**
     * Must run before any recording permission result arrives, since the callback switches to
     * recordingScene, a lateinit set here.
     */
    fun setupScenes() {
        // Both scenes share overlayLayout, so going to one removes the other's view.
        optionsMainScene = Scene(binding.overlayLayout, binding.toolbarLayout)
        recordingScene = Scene(binding.overlayLayout, recordingViewBinding.rootView)
        // Each entry into the recording scene enables confirm and starts playbackTracker.
        recordingScene.setEnterAction {
            binding.confirmButton.isEnabled = true
            playbackTracker.start()
        }
        // While playbackTracker runs, a tap cancels it. Otherwise, if a recording is in progress,
        // the tap pauses playback, stops recording and returns to the options scene. With neither
        // running, the tap does nothing.
        recordingViewBinding.actionButton.setOnClickListener {
            if (playbackTracker.isRunning) {
                playbackTracker.cancel()
            } else {
                if (musicViewModel.isRecording()) {
                    editorViewModel.playbackController.pause()
                    musicViewModel.stopRecording()
                    TransitionManager.go(optionsMainScene)
                }
            }
        }
    }

    /**
     * Logs music_confirm and records a main-stack history entry under the MUSIC title, then pops
     * this destination.
     */
    private fun navigateBackWithMusic() {
        uiExtension.logEvent(requireContext(), "music_confirm")
        editorViewModel.recordHistory(RecordTarget.MainStack(EditFeature.MUSIC.title))
        findNavController().popBackStack()
    }


    /**
     * Each branch that acts on the selected overlay walks activeTimeLineOverlay, overlayIdMap and
     * overlayMap in turn; if any link is null, the tap is ignored.
     */
    override fun onClick(view: View) {
        throttleClick {
            when (view.id) {
                EditorUiIds.music_effect_button -> {
                    // Playback is paused before the selector opens only when playbackState equals
                    // Idle.
                    if (playbackState == PlaybackController.PlaybackState.Idle) {
                        editorViewModel.playbackController.pause()
                    }
                    MusicSelectorApi.startSelectAudioEffect(this)
                }

                EditorUiIds.music_add_button -> {
                    if (playbackState == PlaybackController.PlaybackState.Idle) {
                        editorViewModel.playbackController.pause()
                    }
                    MusicSelectorApi.startSelectMusic(this)
                }

                EditorUiIds.music_record_button -> {
                    if (playbackState == PlaybackController.PlaybackState.Idle) {
                        editorViewModel.playbackController.pause()
                    }
                    // emitVisible(false) is sent before the permission request, so it goes out
                    // whether or not permission is granted.
                    playbackViewModel.emitVisible(false)
                    recordPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }

                // Clears the seekbar selection and then runs the same deselect path that a user
                // deselection takes.
                EditorUiIds.overlay_done_button -> {
                    binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                    onActiveTimeLineOverlayChanged(null)
                }

                // The removal is recorded on the MUSIC sub-stack as a RemoveAction for the mapped
                // clip.
                EditorUiIds.overlay_delete_button -> {
                    val active = binding.timelineSeekbar.activeTimeLineOverlay
                    active?.let {
                        overlayIdMap[it.uuid]?.let { id ->
                            overlayMap[id]?.let { clip ->
                                editorViewModel.applyAudioAction(
                                    clip,
                                    EditCommand.ActionType.RemoveAction,
                                    RecordTarget.SubStack(
                                        EditFeature.MUSIC.title
                                    )
                                )
                            }
                        }
                    }
                }

                // Pauses playback, then opens MusicEditFragment with only the clip key, shown on
                // parentFragmentManager under the tag music.
                EditorUiIds.overlay_edit_button -> {
                    val active = binding.timelineSeekbar.activeTimeLineOverlay
                    active?.let {
                        editorViewModel.playbackController.pause()
                        overlayIdMap[it.uuid]?.let { id ->
                            MusicEditFragment.newInstance(id).show(parentFragmentManager, "music")
                        }
                    }
                }

                // end is the layer time the clip's remaining source reaches: layerStartUs
                // 2,000,000, durationUs 8,000,000 and startUs 1,000,000 give 9,000,000. bound
                // comes from the video clip found at the audio start. If bound lies past end, end
                // is used and a toast reports the change; otherwise bound is used.
                EditorUiIds.overlay_align_clip_button -> {
                    val active = binding.timelineSeekbar.activeTimeLineOverlay
                    active?.let {
                        overlayIdMap[it.uuid]?.let { id ->
                            overlayMap[id]?.let { clip ->
                                editorViewModel.editor.findClipAt(clip.layerStartUs)?.let { target ->
                                    val end =
                                        (clip.layerStartUs + clip.durationUs - clip.startUs)
                                    val bound =
                                        target.timelineStart + editorViewModel.getClipStart(target)
                                    if (bound > end) {
                                        clip.setEndTime(end)
                                        Toast.makeText(
                                            view.context,
                                            StringRes.music_end_adjusted,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        clip.setEndTime(bound)
                                    }
                                    editorViewModel.applyAudioAction(
                                        clip,
                                        EditCommand.ActionType.UpdateAction,
                                        RecordTarget.SubStack(
                                            EditFeature.MUSIC.title
                                        )
                                    )
                                }
                            }
                        }
                    }
                }

                // Uses the same end formula as above. With duration 6,000,000 and bound 9,000,000
                // the clip ends at 6,000,000. With duration 12,000,000 it stops at 9,000,000, and
                // the toast reports that the end was adjusted.
                EditorUiIds.overlay_align_end_button -> {
                    val active = binding.timelineSeekbar.activeTimeLineOverlay
                    active?.let {
                        overlayIdMap[it.uuid]?.let { id ->
                            overlayMap[id]?.let { clip ->
                                val bound =
                                    (clip.layerStartUs + clip.durationUs - clip.startUs)
                                if (duration <= bound) {
                                    clip.setEndTime(duration)
                                } else {
                                    clip.setEndTime(bound)
                                    Toast.makeText(
                                        view.context,
                                        StringRes.music_end_adjusted,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                editorViewModel.applyAudioAction(
                                    clip,
                                    EditCommand.ActionType.UpdateAction,
                                    RecordTarget.SubStack(
                                        EditFeature.MUSIC.title
                                    )
                                )
                            }
                        }
                    }
                }

                // Opens the voice effect dialog with the clip's path and its current effect.
                EditorUiIds.voice_effect_button -> {
                    val active = binding.timelineSeekbar.activeTimeLineOverlay
                    active?.let {
                        overlayIdMap[it.uuid]?.let { id ->
                            overlayMap[id]?.let { clip ->
                                VoiceEffectFragment.newInstance(
                                    clip.path, clip.effect
                                ).show(parentFragmentManager, VoiceEffectFragment.tag)
                            }
                        }
                    }
                }

                // Needs at least one video clip because the first clip's key is passed on; with
                // none, nothing happens and the hint stays visible.
                EditorUiIds.music_volume_button -> {
                    editorViewModel.editor.clips.firstOrNull()?.let {
                        findNavController().navigate(
                            MusicBottomFragmentDirections.actionMusicToVolume(
                                it.key.value, true, false
                            )
                        )
                        // Storing false hides the hint on later visits as well as now.
                        sharedPrefs.edit().putBoolean("music_volume_hint", false).apply()
                        binding.infoText.visibility = GONE
                    }

                }

                // A visible groupView means an overlay is selected, so the first press only
                // deselects it and a second press leaves the screen.
                EditorUiIds.music_confirm_button -> {
                    if (binding.groupView.visibility == VISIBLE) {
                        binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                        onActiveTimeLineOverlayChanged(null)
                    } else {
                        navigateBackWithMusic()
                    }
                }

                // Undo and redo go straight to the editor, each with true.
                EditorUiIds.undo_button -> editorViewModel.editor.undo(true)
                EditorUiIds.redo_button -> editorViewModel.editor.redo(true)
            }
        }
    }

    /**
     * Each press backs out one level: first deselect an overlay, then cancel playbackTracker, then
     * stop a running recording, and only then leave through navigateBackWithMusic.
     */
    override fun onBackPressed() {
        if (binding.groupView.visibility == VISIBLE) {
            binding.timelineSeekbar.setActiveTimeLineOverlay(null)
            onActiveTimeLineOverlayChanged(null)
        } else if (playbackTracker.isRunning) {
            playbackTracker.cancel()
        } else if (musicViewModel.isRecording()) {
            musicViewModel.stopRecording()
            editorViewModel.playbackController.pause()
        } else {
            navigateBackWithMusic()
        }
    }

    /**
     * Stops a recording, or else cancels the tracker, when the fragment pauses, so neither carries
     * on after the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (musicViewModel.isRecording()) {
            musicViewModel.stopRecording()
            editorViewModel.playbackController.pause()
        } else if (playbackTracker.isRunning) {
            playbackTracker.cancel()
        }
    }


    /**
     * null means deselection. It is ignored unless groupView is visible, so repeated deselects do
     * nothing; otherwise it hides the overlay tools and brings back overlayLayout and headerText.
     */
    override fun onActiveTimeLineOverlayChanged(timeLineOverlay: OverlayItem?) {
        if (timeLineOverlay == null) {
            if (binding.groupView.visibility != VISIBLE) {
                return
            }
            binding.apply {
                shareButton.visibility = GONE
                captionText.visibility = GONE
                groupView.visibility = INVISIBLE
                overlayLayout.visibility = VISIBLE
                headerText.visibility = VISIBLE
            }

        } else {
            binding.apply {
                groupView.visibility = VISIBLE
                overlayLayout.visibility = INVISIBLE
                headerText.visibility = INVISIBLE
                // The share button and caption appear only when the overlay's layer equals the
                // record track colour.
                shareButton.visibility =
                    if (timeLineOverlay.layer == ContextCompat.getColor(
                            requireContext(),
                            ColorRes.record_track_color
                        )
                    ) VISIBLE else GONE
                captionText.visibility =
                    if (shareButton.visibility == VISIBLE) VISIBLE else GONE
                editIcon.imageTintList = ColorStateList.valueOf(timeLineOverlay.layer)
                durationText.text = timeLineOverlay.name
                // reset is true when the playhead lies outside the overlay. With the overlay at
                // 3,000,000 to 5,000,000 and progress 1,000,000, the player seeks to 3,000,000.
                // With progress 4,000,000 the playhead stays put and playback is paused only if
                // playbackState is Idle.
                val reset =
                    binding.timelineSeekbar.timeLineProgress < timeLineOverlay.startTime || binding.timelineSeekbar.timeLineProgress > timeLineOverlay.endTime
                val progress = if (reset) timeLineOverlay.startTime else 0L
                if (reset) {
                    editorViewModel.playbackController.seekTo(progress)
                } else {
                    if (playbackState == PlaybackController.PlaybackState.Idle) {
                        editorViewModel.playbackController.pause()
                    }
                }
            }
        }
    }

    /**
     * The step-by-step updates in onTimeLineOverlayChanging carry no RecordTarget; a single
     * SubStack history entry is recorded here when the drag ends.
     */
    override fun onTimeLineOverlayChangeEnd(timeLineOverlay: OverlayItem, movementType: Int) {
        editorViewModel.playbackController.endSeek()
        isDragging = false
        editorViewModel.recordHistory(RecordTarget.SubStack(EditFeature.MUSIC.title))
    }

    /**
     * movementType 0 sets the clip start, 1 sets its end capped at duration, and 2 moves the whole
     * clip; each step updates the editor and scrubs the preview. Any other value is ignored.
     */
    override fun onTimeLineOverlayChanging(timeLineOverlay: OverlayItem, movementType: Int) {
        when (movementType) {
            0 -> {
                overlayIdMap[timeLineOverlay.uuid]?.let {
                    overlayMap[it]?.let { clip ->
                        clip.setStartTime(timeLineOverlay.startTime)
                        editorViewModel.applyAudioAction(
                            clip,
                            EditCommand.ActionType.UpdateAction
                        )
                        editorViewModel.playbackController.scrub(timeLineOverlay.startTime)
                    }
                }
            }

            1 -> {
                overlayIdMap[timeLineOverlay.uuid]?.let {
                    overlayMap[it]?.let { clip ->
                        clip.setEndTime(min(timeLineOverlay.endTime, duration))
                        editorViewModel.applyAudioAction(
                            clip,
                            EditCommand.ActionType.UpdateAction
                        )
                        // Scrubs to the clip's resulting layerEndUs rather than the raw overlay
                        // end, so the preview sits at the capped end.
                        editorViewModel.playbackController.scrub(clip.layerEndUs)
                    }
                }
            }

            2 -> {
                overlayIdMap[timeLineOverlay.uuid]?.let {
                    overlayMap[it]?.let { clip ->
                        clip.moveTo(timeLineOverlay.startTime)
                        editorViewModel.applyAudioAction(
                            clip,
                            EditCommand.ActionType.UpdateAction
                        )
                        editorViewModel.playbackController.scrub(timeLineOverlay.startTime)
                    }
                }
            }
        }
    }

    /**
     * Pairs with onTimeLineOverlayChangeEnd, which calls endSeek and clears isDragging.
     */
    override fun onTimeLineOverlayChangeStart(timeLineOverlay: OverlayItem, movementType: Int) {
        editorViewModel.playbackController.startSeek()
        isDragging = true
    }

    /**
     * Turns a selector result into a new AudioClip placed at the current playhead and applies it
     * on the MUSIC sub-stack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val musicItem = MusicSelectorApi.getMusicItem(requestCode, resultCode, data)
        if (musicItem != null) {
            val color: Int
            val type: Int
            // Request code 1915104 gives the effect track colour and audioType 1; any other code
            // gives the music colour and type 0.
            if (requestCode == 1915104) {
                color = ContextCompat.getColor(requireContext(), ColorRes.effect_track_color)
                type = 1
            } else {
                color = ContextCompat.getColor(requireContext(), ColorRes.music_track_color)
                type = 0
            }
            // The item's raw duration goes through millisToMicros so that it matches the
            // microsecond timeline values.
            val musicDuration = millisToMicros(musicItem.durationRaw)
            var startTime = currentPosition
            var action: EditCommand.ActionType = EditCommand.ActionType.AddAction
            val clipDuration: Long
            // 剩余时长不足 0.5 秒时，将起点移到结尾前 0.5 秒
            if (this.duration - startTime < 500000L) {
                startTime = this.duration - 500000L
                action = EditCommand.ActionType.UpsetAction()
                clipDuration = this.duration - startTime
            } else {
                clipDuration = musicDuration
            }
            // A fresh HistoryKey gives the new clip its own key, the value the overlay maps use to
            // find it.
            val audioClip = AudioClip(
                key = HistoryKey(),
                path = musicItem.path,
                startUs = 0L,
                endUs = clipDuration,
                layerStartUs = startTime,
                durationUs = musicDuration,
                timelineColor = color,
                audioType = type,
                title = musicItem.title
            )
            editorViewModel.applyAudioAction(
                audioClip,
                action,
                RecordTarget.SubStack(
                    EditFeature.MUSIC.title
                )
            )
        }
    }

    /** The item the music selector hands back (its "music_item" extra); null for another request or a cancel. */
    companion object {
        private val TAG: String = MusicBottomFragment::class.java.simpleName
    }

}
