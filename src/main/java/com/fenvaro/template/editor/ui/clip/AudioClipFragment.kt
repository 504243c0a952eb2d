/*
 * Lets the user pick which stretch of the background audio plays under the template, and set its
 * volume. Dragging the AudioLineSeekbar pauses playback; releasing it stores a window as long as
 * the video on the background audio and restarts the preview from zero. Two collectors, alive only
 * while the view is STARTED, push playback time and progress into the view and clear the selection
 * when playback completes. The system back press writes the fragment's stored start, and start
 * plus video duration, into the audio before popping.
 */
package com.fenvaro.template.editor.ui.clip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import com.fenvaro.template.editor.widget.AudioLineSeekbar
import databinding.AudioClipBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import resources.ResourceIds
import media.util.TimeFormatter
import widget.ProgressChangeListener

/**
 * @Description : 音频裁剪
 */
class AudioClipFragment : Fragment(), View.OnClickListener {
    companion object {
        fun create4(): AudioClipFragment {
            return AudioClipFragment()
        }

        /** The main panel's name for [create4]. */
        fun newInstance(): AudioClipFragment = create4()
    }

    private var binding: AudioClipBinding? = null
    private val editViewModel: TemplateEditorViewModel by activityViewModels()
    /**
     * Stays -1 until it is copied from the background audio during setup. It stays -1 if there is
     * no background audio.
     */
    private var clipStartTime = -1L

    /**
     * The non-null assertion makes this valid only after onCreateView has inflated the binding.
     */
    fun getBinding(): AudioClipBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = AudioClipBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().btnBack.setOnClickListener(this)

        setupProgressListeners()

        // repeatOnLifecycle cancels the collection when the view drops below STARTED and restarts
        // it on return, so the view is never updated while stopped.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                editViewModel.frameState.collect(TimeProgressCollector(this@AudioClipFragment))
            }
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                editViewModel.playState.collect {
                    if (it is TemplateEditorViewModel.PlayState.CompletedState) {
                        getBinding().audioSeekbar.clearSelection()
                    }
                }
            }
        }
    }

    private class TimeProgressCollector(private val fragment: AudioClipFragment) :
        FlowCollector<TemplateEditorViewModel.FrameUpdateState> {
        override suspend fun emit(value: TemplateEditorViewModel.FrameUpdateState) {
            // Both times are divided by 1000 before formatting, giving a "current/total" label.
            fragment.getBinding().tvTime.text = String.format(
                "%s/%s",
                TimeFormatter.format(value.currentTime / 1000),
                TimeFormatter.format(value.duration / 1000)
            )
            fragment.getBinding().audioSeekbar.setOverlayProgress(value.progress)
        }
    }

    private fun setupProgressListeners() {
        getBinding().audioSeekbar.onProgressChangeListener = (object : ProgressChangeListener {
            override fun onProgressChanged(view: AudioLineSeekbar, progress: Long) {
            }

            // Pauses and resets the overlay so that playback progress does not move while the user
            // drags.
            override fun onProgressStarted(view: AudioLineSeekbar) {
                editViewModel.pausePlayback()
                getBinding().audioSeekbar.setOverlayProgress(0f)
            }

            override fun onProgressFinished(view: AudioLineSeekbar) {
                // The window always spans exactly the video's length, e.g. start 5000 with a 15000
                // video gives end 20000.
                val start = view.getTimeLineProgress()
                val end = start + editViewModel.getVideoDuration()
                getBinding().audioSeekbar.clearSelection()
                editViewModel.getBgAudio()?.apply {
                    clipStartTime = start
                    this@AudioClipFragment.clipStartTime = start
                    clipEndTime = end
                }
                // Restarts the preview from the top so the new window is heard at once.
                editViewModel.seekTo(0)
                editViewModel.startPlayback()
            }
        })

        editViewModel.getBgAudio()?.apply {
            this@AudioClipFragment.clipStartTime = this.clipStartTime
            // Takes the larger of the two durations so the seekbar can hold the whole clip, e.g.
            // source 30000 and clip 45000 give 45000.
            val totalDuration = if (this.sourceDuration < this.clipDuration) {
                this.clipDuration
            } else {
                this.sourceDuration
            }
            getBinding().audioSeekbar.updateItems(this.clipDuration, totalDuration)

            getBinding().volumeSeekbar.max = 1000
            // Volume maps to the bar as volume*100 against a max of 1000, so 1.0 shows as 100 and
            // the bar reaches 10.0.
            getBinding().volumeSeekbar.progress = (volume * 100).toInt()
            getBinding().tvVolume.text = getBinding().volumeSeekbar.progress.toString()
            // Posted so the scroll runs after layout, when the seekbar has its size.
            getBinding().audioSeekbar.post {
                getBinding().audioSeekbar.scrollToTime(this@AudioClipFragment.clipStartTime, false)
            }

            getBinding().volumeSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    bar: SeekBar?,
                    progress: Int,
                    touch: Boolean,
                ) {
                    getBinding().tvVolume.text = getBinding().volumeSeekbar.progress.toString()
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {
                }

                // Volume is written only when the drag ends. During the drag only the label
                // changes.
                override fun onStopTrackingTouch(bar: SeekBar?) {
                    bar?.apply {
                        volume = progress / 100f
                    }
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Enabled at creation and tied to this fragment's lifecycle. It disables itself after
        // popping so later back presses reach other handlers.
        val onBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    editViewModel.getBgAudio()?.apply {
                        clipStartTime = this@AudioClipFragment.clipStartTime
                        clipEndTime = this@AudioClipFragment.clipStartTime + editViewModel.getVideoDuration()
                    }
                    parentFragmentManager.popBackStack()
                    isEnabled = false
                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Unlike the system back path, this only pops and does not write the clip range into the
        // audio.
        if (v?.id == ResourceIds.backButton) {
            parentFragmentManager.popBackStack()
        }
    }
}
