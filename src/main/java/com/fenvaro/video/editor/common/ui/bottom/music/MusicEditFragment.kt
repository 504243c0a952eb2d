/*
 * Shows a bottom sheet that edits one audio clip of the project. The user trims its start and end
 * on a timeline range bar, sets its volume and previews it with a player. The clip is found in the
 * shared editor view model by the key given at creation, and the controls write trim and volume to
 * that clip object as they move. The player is built in onResume and released in onPause or
 * dismiss, and every call to it is queued through summitAsync blocks. Confirm copies the bar
 * bounds and volume onto the clip and submits an update action under the music sub-stack. Cancel
 * only dismisses.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import jalnetro.EditCommand.ActionType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import app.canvas.EditFeature
import compat.ColorUtils
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.EditorDrawables
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.StyleRes
import com.fenvaro.video.editor.common.ui.widget.BottomControlView
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.player.MediaPlayerEngine
import com.fenvaro.video.editor.player.PlayerControl
import app.ui.binding2.BottomBarBinding
import drawables.DrawableLoader
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.AudioClip
import app.overlay.TimeLine
import app.util.TimeUtil
import app.waveform.WaveformDrawable

class MusicEditFragment : BaseMusicSheetFragment(), View.OnClickListener,
    BottomControlView.ButtonListener {

    companion object {
        private val TAG: String = MusicEditFragment::class.java.simpleName

        /**
         * The key is stored under "audio_key" and read back by loadAudioItem. Without it audioItem
         * stays null and bindViews skips all clip-specific setup.
         */
        fun newInstance(audioKey: String): MusicEditFragment {
            return MusicEditFragment().apply {
                arguments = (Bundle().apply {
                    putString("audio_key", audioKey)
                })
            }
        }
    }

    private lateinit var binding: BottomBarBinding

    /**
     * Null when the argument is missing or no clip matches, so every use goes through ?.let or ?.
     * and the sheet still opens.
     */
    private var audioItem: AudioClip? = null
    /**
     * Non-null only between createPlayer and releasePlayer. A null value makes every queued player
     * call a no-op.
     */
    private var player: MediaPlayerEngine? = null
    private var isSeeking = false
    /**
     * True from the range bar's touch start to its touch stop. It makes onPlayProgressChanged seek
     * the player only while the user drags.
     */
    private var isRangeDragging = false

    /**
     * Scoped to the host activity, so the clip lookup and applyAudioAction act on the same editor
     * state as the rest of the screen.
     */
    private val viewModel by activityViewModels<AppVideoEditorController>()

    private val playerListener = object : PlayerControl.PlayerCallback() {
        override fun onReady() {
            isSeeking = false
        }

        // Shows the playFailed message and closes the sheet. The dismiss override also releases
        // the player.
        override fun onEnd() {
            Toast.makeText(requireContext(), StringRes.playFailed, Toast.LENGTH_SHORT).show()
            dismiss()
        }

        override fun onProgress(seeking: Boolean, position: Long) {
            isSeeking = seeking
        }

        // On buffering, the player is queued to seek back to the clip's current trim start.
        override fun onBuffering() {
            audioItem?.let {
                val position = it.startUs
                player?.summitAsync {
                    awaitSeekComplete(position)
                }
            }
        }

        // The time label and playhead update only once a seek has finished. setPlayProgress may
        // send playback back to the range start.
        override fun onSeek(seeking: Boolean, currentPosition: Long) {
            if (!seeking) {
                binding.labelOne.text =
                    TimeUtils.formatDuration(TimeUtil.toMillis(currentPosition), true)
                setPlayProgress(currentPosition)
            }
        }

        override fun onRelease() {
            player?.summitAsync {
                requestFocusSuspend()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The clip is loaded here, before the view exists, so bindViews and createPlayer can read
        // it.
        loadAudioItem()
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle)
        // Back press and outside taps do not close the sheet; only cancel, confirm or onEnd do.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BottomBarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        // createPlayer returns early if an engine exists, so repeated resumes never build a second
        // one.
        createPlayer()
    }

    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    override fun dismiss() {
        super.dismiss()
        // After onPause has already released, player is null here and the call only sets it to
        // null again.
        releasePlayer()
    }

    private fun loadAudioItem() {
        val audioKey = arguments?.getString("audio_key")
        audioItem = audioKey?.let {
            viewModel.editor.findAudioClip(HistoryKey(it))
        }
    }

    private fun bindViews() {
        // The timeline spans the whole clip from 0 to durationUs, with trimStart and trimEnd
        // placing the handles at the clip's current cut.
        audioItem?.let { item ->
            val timeLine = TimeLine(
                path = item.path,
                mimeType = "audio/*",
                startUs = 0L,
                endUs = item.durationUs,
                trimStart = item.startUs,
                trimEnd = item.endUs,
                speed = 1f
            )
            binding.rangeSeekbar.setTimeLine(timeLine)
            updateTimeLabels()

            binding.captionText.text = item.title
            // Volume is a float where 1.0 shows as 100. For example, 0.8 gives progress 80 and
            // label "80", and a max of 150 allows up to 1.5.
            binding.valueTwo.text = (item.volume * 100).toInt().toString()
            binding.seekBar.max = 150
            binding.seekBar.progress = (item.volume * 100).toInt()
            binding.rangeSeekbar.setRangeColor(item.timelineColor)

            // The wave colour, title and volume bar drawable depend on the audio type
            when (item.audioType) {
                // Type 1 uses the effect title, wave colour and volume drawable. Type 2 uses the
                // record ones. Any other type uses the music title and wave colour and keeps the
                // layout's own progress drawable.
                1 -> {
                    binding.bottomControl.setTitle(StringRes.effectTitle)
                    binding.rangeSeekbar.setTimeLineWaveDrawable(
                        WaveformDrawable(
                            item.timelineColor,
                            ColorUtils.getColor(requireContext(), ColorRes.effectWaveColor),
                            requireContext().resources.getDimension(DimenRes.waveLineWidth),
                            requireContext().resources.getDimension(DimenRes.waveLineGap)
                        )
                    )
                    binding.seekBar.progressDrawable =
                        DrawableLoader.getDrawable(requireContext(), EditorDrawables.effectVolumeProgress)
                }

                2 -> {
                    binding.rangeSeekbar.setTimeLineWaveDrawable(
                        WaveformDrawable(
                            item.timelineColor,
                            ColorUtils.getColor(requireContext(), ColorRes.recordWaveColor),
                            requireContext().resources.getDimension(DimenRes.waveLineWidth),
                            requireContext().resources.getDimension(DimenRes.waveLineGap)
                        )
                    )
                    binding.bottomControl.setTitle(StringRes.recordTitle)
                    binding.seekBar.progressDrawable =
                        DrawableLoader.getDrawable(requireContext(), EditorDrawables.recordVolumeProgress)
                }

                else -> {
                    binding.rangeSeekbar.setTimeLineWaveDrawable(
                        WaveformDrawable(
                            item.timelineColor,
                            ColorUtils.getColor(requireContext(), ColorRes.musicWaveColor),
                            requireContext().resources.getDimension(DimenRes.waveLineWidth),
                            requireContext().resources.getDimension(DimenRes.waveLineGap)
                        )
                    )
                    binding.bottomControl.setTitle(StringRes.musicTitle)
                }
            }
        }

        binding.bottomControl.listener = this
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The value is divided by 100, so progress 120 becomes 1.2f. It is written to the
                // clip and the player at once, so the preview follows the bar; fromUser is
                // ignored.
                val f = progress.toFloat() / 100
                audioItem?.volume = f
                player?.summitAsync {
                    setVolume(f)
                }
                binding.valueTwo.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.rangeSeekbar.setOnRangeChangedListener(object :
            TimeLineRangeSeekbar.OnRangeChangedListener {
            // Each handle move writes the new bound straight to the clip and refreshes the labels.
            override fun onRightProgressChanged(seekbar: TimeLineRangeSeekbar, trimEnd: Long) {
                audioItem?.let {
                    it.endUs = trimEnd
                    updateTimeLabels()
                }
            }

            override fun onPlayProgressChanged(seekbar: TimeLineRangeSeekbar, playProgress: Long) {
                if (isRangeDragging) {
                    player?.summitAsync {
                        awaitSeekComplete(playProgress)
                    }
                }
            }

            // When the drag ends, the code decides where to resume. In range mode 0 it restarts
            // from 0 if the playhead sits within 1 of the full duration. Otherwise it jumps to the
            // left handle if the playhead is within 1 of the right handle. For example, with the
            // right handle at 5000000 and the playhead at 4999999, it seeks to the left handle.
            // The value -1 means no seek, and awaitCompletion is called in either case.
            override fun onStopTrackingTouch(seekbar: TimeLineRangeSeekbar) {
                player?.summitAsync {
                    val position = seekbar.getPlayProgress()
                    val duration = duration
                    // Restart from the beginning (or the range start) when playback reached the end
                    val seekTo = if (seekbar.getRangeMode() == 0) {
                        if (position >= duration - 1) 0L else -1L
                    } else {
                        if (position >= seekbar.getRightProgress() - 1) {
                            seekbar.getLeftProgress()
                        } else {
                            -1L
                        }
                    }
                    if (seekTo != -1L) {
                        awaitSeekComplete(seekTo)
                    }
                    awaitCompletion()
                }
                // The flag is cleared here, after the block is queued, so the queued block may run
                // once the flag is already false.
                isRangeDragging = false
            }

            override fun onStartTrackingTouch(seekbar: TimeLineRangeSeekbar) {
                isRangeDragging = true
                player?.summitAsync {
                    awaitReady()
                }
            }

            override fun onLeftProgressChanged(seekbar: TimeLineRangeSeekbar, trimStart: Long) {
                audioItem?.let {
                    it.startUs = trimStart
                    updateTimeLabels()
                }
            }
        })
    }

    /**
     * labelThree shows the selected length as right minus left. For example, left 2000000 and
     * right 7500000 give 7500000 − 2000000 = 5500000, which toMillis turns into 5500. labelTwo
     * shows "left/right".
     */
    private fun updateTimeLabels() {
        val duration =
            binding.rangeSeekbar.getRightProgress() - binding.rangeSeekbar.getLeftProgress()
        binding.labelThree.text = getString(StringRes.durationPrefix) +
                TimeUtils.formatDuration(TimeUtil.toMillis(duration), true)
        binding.labelTwo.text = TimeUtils.formatDuration(
            TimeUtil.toMillis(binding.rangeSeekbar.getLeftProgress()),
            true
        ) + "/" + TimeUtils.formatDuration(
            TimeUtil.toMillis(binding.rangeSeekbar.getRightProgress()),
            true
        )
    }

    /**
     * The bounds and volume are read again from the widgets rather than trusting the listener
     * writes. The action is recorded in the sub-stack named by EditFeature.MUSIC.title.
     */
    override fun onDone() {
        audioItem?.let {
            it.startUs = binding.rangeSeekbar.getLeftProgress()
            it.endUs = binding.rangeSeekbar.getRightProgress()
            it.volume = binding.seekBar.progress.toFloat() / 100
            viewModel.applyAudioAction(
                it, ActionType.UpdateAction,
                RecordTarget.SubStack(EditFeature.MUSIC.title)
            )
        }
        dismiss()
    }

    override fun onCancel() {
        dismiss()
    }

    /**
     * Only the cancel and confirm ids are handled; any other view id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            EditorUiIds.cancelButton -> {
                onCancel()
            }
            EditorUiIds.confirmButton -> {
                onDone()
            }
        }
    }

    /**
     * A position more than 200000 past the right handle queues a seek back to the left handle. The
     * bar's playhead is then set to progress.
     */
    fun setPlayProgress(currentPosition: Long) {
        var progress = currentPosition
        // Past the end of the range: jump back to its start
        if (progress > binding.rangeSeekbar.getRightProgress() + 200000) {
            player?.summitAsync {
                progress = binding.rangeSeekbar.getLeftProgress()
                seekTo(progress)
            }
        }
        binding.rangeSeekbar.setPlayProgress(progress)
    }

    /**
     * The listener is registered before the source. When there is no clip, the block returns early
     * and the engine is left without a source.
     */
    fun createPlayer() {
        if (player != null) return
        player = MediaPlayerEngine(requireContext())
        player?.summitAsync {
            dispatch(playerListener)
            val item = audioItem ?: return@summitAsync
            setSource(item.path)
            setVolume(item.volume)
        }
    }

    /**
     * Stop and release are queued in that order. player is nulled at once, so later calls skip and
     * the next createPlayer builds a fresh engine.
     */
    fun releasePlayer() {
        player?.summitAsync {
            stopSuspend()
            releaseSuspend()
        }
        player = null
    }
}
