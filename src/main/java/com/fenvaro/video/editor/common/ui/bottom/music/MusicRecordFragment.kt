/*
 * Lets the user record voice clips against the video timeline, reshape them by dragging their
 * overlays, delete them and render a chosen voice effect into a new wav file. The editor's
 * timeline flows feed the seekbar and rebuild audioMap. A touched overlay is resolved through
 * overlayPathMap to a path, then through audioMap to an audio item, which goes back to the
 * controller as an edit action. Drags bracket their seeks with startSeek and endSeek and set
 * isSeeking in between. An effect picked through trackViewModel sets globalEffect, and
 * convertAudio then renders it on IO before applyVoiceEffect hands the new file to the editor on
 * Main.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import jalnetro.EditCommand.ActionType as EditAction
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.fmod.voice.changer.VoiceChanger
import com.fenvaro.fmod.voice.changer.listener.OnVoiceSaveListener
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.common.ui.utils.throttleClick
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.viewmodels.RecordViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.ui.binding2.PlayerTimelineBinding
import app.canvas.EditFeature as EditorType
import app.layer.AudioClip as AudioItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.timeline.listener.ActiveTimeLineOverlayListener
import app.timeline.listener.TimeLineOverlayChangeListener as OnTimeLineOverlayChangeListener
import seekbar.TimeLineProgressListener as OnTimeLineProgressChangeListener
import org.apache.commons.collections4.bidimap.DualHashBidiMap
import org.apache.commons.collections4.map.HashedMap
import app.overlay.TimeLine
import app.overlay.OverlayItem as TimeLineOverlay
import java.io.File
import app.video.key.RecordTarget
import kotlinx.coroutines.flow.filterNotNull
import com.fenvaro.video.editor.common.ui.EditorUiIds

/**
 * Acts as the click listener for every panel button and as the seekbar's active-overlay listener,
 * so its view ids and its overlay handling share one instance.
 */
class MusicRecordFragment : BaseMusicRecordFragment(), View.OnClickListener,
    ActiveTimeLineOverlayListener {
    /**
     * Keys for the hint flag in SharedPreferences and for globalEffect in the saved instance
     * state.
     */
    companion object {
        private const val KEY_VOICE_EFFECT_HINT = "voice_effect_hint"
        private const val KEY_GLOBAL_EFFECT = "global_effect"
    }

    /**
     * Activity-scoped, so clip edits made here go into the same editor state as the rest of the
     * activity.
     */
    internal val controllerViewModel by activityViewModels<AppVideoEditorController>()
    val playerViewModel by viewModels<RecordViewModel>()
    /**
     * Activity-scoped; observeState collects its musicEffect flow to set globalEffect and
     * re-render the active clip.
     */
    internal val trackViewModel by activityViewModels<MusicEffectViewModel>()
    lateinit var binding: PlayerTimelineBinding
    /**
     * Read in onViewCreated and onClick, so it must be assigned before the view is created.
     */
    lateinit var sharedPrefs: SharedPreferences

    // overlay id -> audio path
    internal val overlayPathMap = DualHashBidiMap<String, String>()

    // audio path -> audio item
    internal val audioMap = HashedMap<String, AudioItem2>()
    /**
     * Started by the left button and cancelled by back or onPause; observePlayback turns its
     * events into the preview icon.
     */
    private val countdownTimer = CountdownTimer()
    /**
     * True only between the start and end of a drag, either of the seekbar itself or of an
     * overlay.
     */
    internal var isSeeking = false
    /**
     * Starts from SharedPreferences and becomes false for good once the second button is used
     * while clips exist.
     */
    internal var isShowHint = true
    /**
     * Effect id restored from saved state and replaced by each musicEffect emission; convertAudio
     * renders with it.
     */
    internal var globalEffect = 0
    /**
     * Each drag opens with startSeek and closes with endSeek, with seekTo calls in between.
     */
    private val onTimeLineProgressChangeListener: OnTimeLineProgressChangeListener =
        object : OnTimeLineProgressChangeListener {
            override fun onTimeLineProgressStart() {
                isSeeking = true
                controllerViewModel.playbackController.startSeek()
            }

            override fun onTimeLineProgressChanged(currentPosition: Long) {
                // A progress change is turned into a seek only while a drag is under way.
                if (isSeeking) {
                    controllerViewModel.playbackController.seekTo(currentPosition)
                }
            }

            override fun onTimeLineProgressEnd() {
                isSeeking = false
                controllerViewModel.playbackController.endSeek()
            }
        }
    /**
     * touchAction picks the edit: 0 sets the clip's start from the overlay, 1 sets its end, 2
     * moves the whole clip. Other codes do nothing. An overlay whose id or path can't be resolved
     * is skipped.
     */
    private val onTimeLineOverlayChangeListener = object : OnTimeLineOverlayChangeListener {
        override fun onTimeLineOverlayChanging(timeLineOverlay: TimeLineOverlay, touchAction: Int) {
            when (touchAction) {
                0 -> {
                    overlayPathMap[timeLineOverlay.id]?.let { path ->
                        audioMap[path]?.let { audioItem ->
                            audioItem.setStartTime(timeLineOverlay.startTime)
                            // The same item goes to the controller as an UpdateAction, and the
                            // preview seeks to the edge that was dragged.
                            controllerViewModel.applyAudioAction(audioItem, EditAction.UpdateAction)
                            controllerViewModel.playbackController.seekTo(timeLineOverlay.startTime)
                        }
                    }
                }
                1 -> {
                    overlayPathMap[timeLineOverlay.id]?.let { path ->
                        audioMap[path]?.let { audioItem ->
                            audioItem.setEndTime(timeLineOverlay.endTime)
                            controllerViewModel.applyAudioAction(audioItem, EditAction.UpdateAction)
                            // Seeks one unit before the new end so the preview stays inside the
                            // clip; an end of 5000 gives a seek to 4999.
                            controllerViewModel.playbackController.seekTo(timeLineOverlay.endTime - 1L)
                        }
                    }
                }
                2 -> {
                    overlayPathMap[timeLineOverlay.id]?.let { path ->
                        audioMap[path]?.let { audioItem ->
                            audioItem.moveTo(timeLineOverlay.startTime)
                            controllerViewModel.applyAudioAction(audioItem, EditAction.UpdateAction)
                            controllerViewModel.playbackController.seekTo(timeLineOverlay.startTime)
                        }
                    }
                }
            }
        }

        // Overlay drags use the same seek bracket as the seekbar listener.
        override fun onTimeLineOverlayChangeEnd(timeLineOverlay: TimeLineOverlay, touchAction: Int) {
            isSeeking = false
            controllerViewModel.playbackController.endSeek()
        }

        override fun onTimeLineOverlayChangeStart(timeLineOverlay: TimeLineOverlay, touchAction: Int) {
            isSeeking = true
            controllerViewModel.playbackController.startSeek()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isShowHint = sharedPrefs.getBoolean(KEY_VOICE_EFFECT_HINT, true)
        // savedInstanceState is null on first creation; then globalEffect keeps its current value.
        val globalEffect = savedInstanceState?.getInt(KEY_GLOBAL_EFFECT, 0)
        if (globalEffect != null) {
            this.globalEffect = globalEffect
        }
        // Each clip is turned into a TimeLine whose times are divided by the clip's speed, so the
        // seekbar shows output time. For example, a playbackDuration of 4_000_000 at speed 2.0
        // becomes 2_000_000. Every timeline starts at 0L.
        val timeLines = controllerViewModel.clips.map { track ->
            val timeLine = TimeLine(
                track.key.value,
                track.displayPath,
                track.getMimeType(),
                0L,
                (track.playbackDuration / controllerViewModel.speedOf(track)).toLong(),
                (track.inPoint / controllerViewModel.speedOf(track)).toLong(),
                (track.outPoint / controllerViewModel.speedOf(track)).toLong(),
                controllerViewModel.speedOf(track)
            )
            if (track.transition != null) {
                // The transition length is copied into the segment so the seekbar can take it into
                // account.
                timeLine.segment.transitionUs = track.transition!!.duration
            }
            timeLine
        }.toMutableList()
        binding.timelineSeekbar.setTimeLines(timeLines)
        val duration = controllerViewModel.playbackController.duration
        // The controller's duration is divided by 1000 before formatting. For example, 65_000_000
        // becomes 65_000.
        binding.endTimeText.text = TimeUtils.formatDuration(duration / 1000L, true)
        binding.timelineSeekbar.setOnTimeLineProgressChangeListener(
            onTimeLineProgressChangeListener
        )
        binding.timelineSeekbar.setOnTimeLineOverlayChangeListener(
            onTimeLineOverlayChangeListener
        )
        // This fragment switches the bottom panel whenever the active overlay changes.
        binding.timelineSeekbar.setOnActiveTimeLineOverlayListener(this)

        binding.container.setOnClickListener(this)
        binding.previewImage.setOnClickListener(this)
        binding.thirdButton.setOnClickListener(this)
        binding.iconView.setOnClickListener(this)
        binding.leftButton.setOnClickListener(this)
        binding.rightButton.setOnClickListener(this)
        binding.secondButton.setOnClickListener(this)
        binding.firstButton.setOnClickListener(this)
        // The preview and icon buttons start enabled only if the seekbar already has overlays.
        setButtonsEnabled(binding.timelineSeekbar.timeLineOverlays.isNotEmpty())
        // Starts all the collectors only after the listeners and the first timelines are in place.
        observeState()
        observeEditor()
        observePlayback()
    }

    /**
     * A selected overlay shows the edit panel, tinted with its layer value and labelled with its
     * text. No selection restores the record panel. The hint comes back only while overlays exist
     * and the hint has not been dismissed.
     */
    override fun onActiveTimeLineOverlayChanged(timeLineOverlay: TimeLineOverlay?) {
        if (timeLineOverlay != null) {
            if (isShowHint) {
                binding.voiceEffectHintTextView.visibility = View.GONE
            }
            binding.recordOverlayLayout.visibility = View.VISIBLE
            binding.recordLayout.visibility = View.INVISIBLE
            binding.iconButton.iconTint =
                ColorStateList.valueOf(timeLineOverlay.layer)
            binding.iconButton.visibility = View.VISIBLE
            binding.startTimeText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            binding.startTimeText.text =
                getString(R.string.common_editor_edit) + " " + timeLineOverlay.labelText
        } else {
            if (isShowHint) {
                if (binding.timelineSeekbar.timeLineOverlays.isNotEmpty()) {
                    binding.voiceEffectHintTextView.visibility = View.VISIBLE
                }
            }
            binding.recordOverlayLayout.visibility = View.GONE
            binding.recordLayout.visibility = View.VISIBLE
            binding.iconButton.visibility = View.INVISIBLE
            binding.startTimeText.gravity = Gravity.CENTER
            binding.startTimeText.text = getString(R.string.common_editor_edit)
        }
    }

    /**
     * Each press undoes one stage. A running recording is stopped and playback paused, a running
     * countdown is cancelled, and only when neither is running does the screen close.
     */
    override fun onBackPressed() {
        if (playerViewModel.isRecording()) {
            playerViewModel.stopRecording()
            controllerViewModel.playbackController.pause()
        } else if (countdownTimer.isRunning) {
            countdownTimer.cancel()
        } else {
            findNavController().navigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackPressEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root.
        binding = PlayerTimelineBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Renders the clip at audioPath with globalEffect into a new file in voice_effect under the
     * app's music directory, and shows the percentage in a dialog that cannot be cancelled. The dialog is
     * built on Main because views need the main thread, while the rest runs on IO. voiceChanger is
     * released on both success and failure.
     */
    suspend fun convertAudio(audioPath: String, duration: Long) {
        withContext(Dispatchers.IO) {
            val context = requireContext()
            // A new VoiceChanger is created for each conversion and released in the save callback.
            val voiceChanger = VoiceChanger(context)
            val dialog = withContext(Dispatchers.Main) {
                AlertDialog.Builder(requireContext())
                    .setCancelable(false)
                    .setMessage("0%")
                    .show()
            }
            // Playback is started and the effect set before pausing. The save that follows then
            // runs with globalEffect as it stood at this point.
            voiceChanger.prepareAsync(audioPath)
            voiceChanger.startPlayback()
            voiceChanger.applyEffect(globalEffect)
            voiceChanger.pausePlayback()
            val musicDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            val targetDir = File(musicDir, "voice_effect")
            // mkdirs creates voice_effect and any missing parent on first use.
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            // Each conversion gets its own file, as the clip keeps playing it. deleteOnExit only
            // removes it when the VM exits normally.
            val targetFile = File(targetDir, "voice_effect_${System.currentTimeMillis()}_${File(audioPath).nameWithoutExtension}.wav")
            // saveVoiceAsync reports progress and completion through callbacks that may arrive off
            // the main thread.
            voiceChanger.saveVoiceAsync(targetFile.path, object : OnVoiceSaveListener {
                override fun onSaveCompleted(msg: String?) {
                    // Save callbacks are moved into lifecycleScope before touching the dialog or
                    // the maps. The called functions switch to Main as well. A failed save (msg
                    // holds its error) leaves the clip on its own file.
                    lifecycleScope.launch {
                        applyVoiceEffect(dialog, audioPath, duration, if (msg == null) targetFile.absolutePath else audioPath)
                        targetFile.deleteOnExit()
                        targetDir.deleteOnExit()
                        voiceChanger.releaseAll()
                    }

                }

                fun onFailed() {
                    voiceChanger.releaseAll()
                }

                // Each progress value starts its own coroutine, which sets the dialog text through
                // updateProgress.
                override fun onSaving(progress: Int) {
                    lifecycleScope.launch {
                        updateProgress(dialog, progress)
                    }

                }

            })
        }
    }

    /**
     * Gives the clip at audioPath the rendered file and globalEffect, reloading it in the editor
     * (its key, path and range stay, so the overlay still finds it); a recording not yet on the
     * timeline is added with them. Clearing the active overlay then hides the edit panel.
     */
    suspend fun applyVoiceEffect(
        progressDialog: AlertDialog,
        audioPath: String,
        duration: Long,
        voiceEffectFilePath: String
    ) {
        withContext(Dispatchers.Main) {
            // The dialog is dismissed and playback paused before the editor is changed.
            progressDialog.dismiss()
            controllerViewModel.playbackController.pause()
            // audioMap is keyed by path, so the lookup uses the original audioPath and not the
            // rendered file.
            val item = audioMap[audioPath]
            if (item != null) {
                // The clip is sent as a new AudioItem2 built from item, with the effect path and
                // id set, and applied with UpsetAction.
                controllerViewModel.applyAudioAction(AudioItem2(item).apply {
                    effectVoicePath = voiceEffectFilePath
                    effect = globalEffect
                }, EditAction.UpsetAction())
            } else {
                saveAudioJob(progressDialog, audioPath, duration, this@MusicRecordFragment, voiceEffectFilePath)
            }
            // Clearing the active overlay also ends the effect flow for this clip.
            binding.timelineSeekbar.setActiveTimeLineOverlay(null)
        }
    }

    /**
     * Shows the percent as the dialog message; for example, 42 becomes "42%".
     */
    suspend fun updateProgress(progressDialog: AlertDialog, progress: Int) {
        withContext(Dispatchers.Main) {
            progressDialog.setMessage("$progress%")
        }
    }

    /**
     * audioMap is rebuilt from scratch on each emission, so removed clips drop out. If two items
     * share a path, the last one wins. Only the timelines job is returned. The audio collector
     * runs through launchWhenStarted, and the timelines collector is tied to the view's lifecycle.
     */
    fun observeEditor(): Job {
        val timeline = controllerViewModel.getTimeline()
        launchWhenStarted {
            timeline.audioItemsFlow.collect { items ->
                audioMap.clear()
                items.forEach { item ->
                    audioMap[item.path] = item
                }
                // The enabled state follows the seekbar's overlays, not the item list just
                // received.
                setButtonsEnabled(binding.timelineSeekbar.timeLineOverlays.isNotEmpty())
            }
        }
        return viewLifecycleOwner.lifecycleScope.launch {
            timeline.timeLinesFlow.collect { timeLines ->
                binding.timelineSeekbar.setTimeLines(timeLines)
            }
        }
    }

    /**
     * Completed shows the stop icon if playback is running and the play icon if not. Progress
     * keeps the play icon while counting down. Other states leave the icon as it is.
     */
    private fun observePlayback(): Job = launchWhenStarted {
        countdownTimer.events.collect { event ->
            when (event) {
                CountdownTimer.CountdownState.Completed -> {
                    binding.previewImage.setImageResource(if (controllerViewModel.playbackController.isPlaying) R.drawable.platform_ic_stop_play_26dp else R.drawable.platform_ic_play_26dp)
                }
                is CountdownTimer.CountdownState.Progress -> {
                    binding.previewImage.setImageResource(R.drawable.platform_ic_play_26dp)
                }
                else -> {
                }
            }
        }
    }

    /**
     * The nested launches let both recorder flows collect at the same time in one scope.
     */
    private fun observeState() {
        lifecycleScope.launch {
            launch {
                // The left button is selected whenever the recording state is not null.
                playerViewModel.recordingState.collect { isRecording ->
                    binding.leftButton.isSelected = isRecording != null
                }
            }

            launch {
                // Each non-null pair holds a path and a duration and becomes a new audio clip
                // placed at the seekbar's cover start. For example, a clip of 3_000_000 recorded
                // with the cover at 10_000_000 gets layerStartUs 10_000_000 and endUs and
                // durationUs of 3_000_000.
                playerViewModel.recordingLevel.filterNotNull().collect { file ->
                    controllerViewModel.applyAudioAction(AudioItem2(path = file.first, endUs = file.second, layerStartUs = binding.timelineSeekbar.timeLineCoverStartTimeUs, durationUs = file.second, audioType = 2), EditAction.AddAction)
                }
            }
        }

        launchWhenStarted {
            // Every emission updates globalEffect. Only when an overlay is active and resolves to
            // a known clip is that clip re-rendered; return@collect skips just this one emission.
            trackViewModel.musicEffect.collect { effect ->
                globalEffect = effect.effectPair.first.toInt()
                binding.timelineSeekbar.activeTimeLineOverlay?.let { activeTimeLineOverlay ->
                    val path = overlayPathMap[activeTimeLineOverlay.id] ?: return@collect
                    audioMap[path]?.let { audioItem ->
                        convertAudio(path, audioItem.durationUs)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Wrapping the click in throttleClick keeps rapid repeated taps from acting more than
        // once.
        throttleClick {
            when (v.id) {
                // Opens the effect picker for the first overlay in the list, not the active one,
                // and passes the shared globalEffect with true. The first use with clips present
                // also dismisses the hint for good.
                EditorUiIds.timelineSecondButton -> {
                    val list = binding.timelineSeekbar.timeLineOverlays
                    if (list.isNotEmpty()) {
                        if (isShowHint) {
                            sharedPrefs.edit()
                                .putBoolean(KEY_VOICE_EFFECT_HINT, false)
                                .apply()
                            isShowHint = false
                            binding.voiceEffectHintTextView.visibility = View.GONE
                        }
                        controllerViewModel.playbackController.pause()
                        // If the first overlay's id or path can't be resolved, nothing opens, but
                        // playback stays paused.
                        overlayPathMap[list.first().id]?.let { path ->
                            audioMap[path]?.let { audioItem ->
                                VoiceEffectFragment.newInstance(
                                    audioItem.key.value,
                                    globalEffect,
                                    true
                                ).show(
                                    childFragmentManager,
                                    VoiceEffectFragment.tag
                                )
                            }
                        }
                    }
                }

                // Removes the clip behind the active overlay. The seekbar and audioMap update when
                // the editor flows republish.
                EditorUiIds.timelineThirdButton -> {
                    binding.timelineSeekbar.activeTimeLineOverlay?.let { timeLineOverlay ->
                        overlayPathMap[timeLineOverlay.id]?.let { path ->
                            audioMap[path]?.let { audioItem ->
                                controllerViewModel.applyAudioAction(audioItem, EditAction.RemoveAction)
                            }
                        }
                    }
                }

                // Opens the picker for the active overlay's clip, starting from that clip's own
                // effect rather than globalEffect.
                EditorUiIds.timelineFirstButton -> {
                    binding.timelineSeekbar.activeTimeLineOverlay?.let { timeLineOverlay ->
                        controllerViewModel.playbackController.pause()
                        overlayPathMap[timeLineOverlay.id]?.let { path ->
                            audioMap[path]?.let { audioItem ->
                                VoiceEffectFragment.newInstance(
                                    audioItem.key.value,
                                    audioItem.effect
                                ).show(
                                    childFragmentManager,
                                    VoiceEffectFragment.tag
                                )
                            }
                        }
                    }
                }

                // Acts as a toggle. While recording, it stops playback and the recording;
                // otherwise it starts the countdown.
                EditorUiIds.timelineLeftButton -> {
                    if (playerViewModel.isRecording()) {
                        controllerViewModel.playbackController.pause()
                        playerViewModel.stopRecording()
                    } else {
                        countdownTimer.start()
                    }
                }

                // Clears the selection and also resets the panel by calling
                // onActiveTimeLineOverlayChanged itself.
                EditorUiIds.timelinePreviewImage -> {
                    binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                    onActiveTimeLineOverlayChanged(null)
                }

                EditorUiIds.timelineIconView -> {
                    val list = binding.timelineSeekbar.timeLineOverlays
                    if (list.isNotEmpty()) {
                        // Removes the clip behind the last overlay in the list, that is, the one
                        // at size - 1.
                        overlayPathMap[list[list.size - 1].id]?.let { path ->
                            audioMap[path]?.let {
                                controllerViewModel.applyAudioAction(it, EditAction.RemoveAction)
                            }
                        }
                    }
                }

                // The first tap on the container only clears a selection. A tap with nothing
                // selected saves a MUSIC history entry on the main stack and leaves the screen.
                binding.container.id -> {
                    if (binding.timelineSeekbar.activeTimeLineOverlay != null) {
                        binding.timelineSeekbar.setActiveTimeLineOverlay(null)
                        onActiveTimeLineOverlayChanged(null)
                    } else {
                        controllerViewModel.recordHistory(
                            RecordTarget.MainStack(EditorType.MUSIC.title)
                        )
                        findNavController().navigateUp()
                    }
                }
            }
        }
    }

    /**
     * The preview and icon buttons are enabled or disabled together. With DST_IN, a disabled icon
     * keeps its pixels scaled by the filter color's alpha. Enabling the buttons removes the
     * filter.
     */
    fun setButtonsEnabled(enable: Boolean) {
        binding.previewImage.isEnabled = enable
        if (!binding.previewImage.isEnabled) {
            binding.previewImage.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(requireContext(), R.color.color_value_e4e4e4),
                PorterDuff.Mode.DST_IN
            )
        } else {
            binding.previewImage.clearColorFilter()
        }
        binding.iconView.isEnabled = enable
        if (!binding.iconView.isEnabled) {
            binding.iconView.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(requireContext(), R.color.color_value_e4e4e4),
                PorterDuff.Mode.DST_IN
            )
        } else {
            binding.iconView.clearColorFilter()
        }
    }

    /**
     * Uses the same stop-or-cancel steps as back, but never navigates, so nothing keeps recording
     * or counting down while the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        if (playerViewModel.isRecording()) {
            playerViewModel.stopRecording()
            controllerViewModel.playbackController.pause()
        } else if (countdownTimer.isRunning) {
            countdownTimer.cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores globalEffect so onViewCreated can restore it after the fragment is recreated.
        outState.putInt(KEY_GLOBAL_EFFECT, globalEffect)
    }

}
