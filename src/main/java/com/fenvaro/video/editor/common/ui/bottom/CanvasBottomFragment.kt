/*
 * Lets the user set one clip's scale on the editing canvas and pick a canvas aspect ratio. The
 * clip is looked up from the key in the navigation arguments and cached. The seek bar writes its
 * scale through the shared controller. Coroutines started while the view is started feed canvas
 * size, selected canvas and action events back into the seek bar, ratio list and buttons. A drag
 * becomes one sub-stack history entry when the touch ends, and leaving the panel records a
 * main-stack entry before popping navigation.
 */
package com.fenvaro.video.editor.common.ui.bottom

import editor.adapter.CanvasRatioAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvaro.video.editor.common.ui.AppR
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.controller.AppVideoEditorController
import app.ui.binding2.ToolPanelBinding
import ui.AdaptiveSpacingDecoration
import app.canvas.CanvasRatios
import app.canvas.EditFeature
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.Canvas2
import app.layer.MediaClip2
import layer.ScaleCalculator
import jalnetro.EditCommand
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CanvasBottomFragment : BaseBottomFragment(), View.OnClickListener {

    private val args by navArgs<TrimNavArgs>()
    private lateinit var _binding: ToolPanelBinding
    private val binding get() = _binding
    private val viewModel: AppVideoEditorController by activityViewModels()
    private var adapter: CanvasRatioAdapter? = null
    private var clip: MediaClip2? = null
    private var currentOverlay: Canvas2? = null


    /**
     * Returns the cached clip, or else finds the clip by the argument key, wraps it in MediaClip2
     * and caches it. A failed lookup caches null, so the lookup runs again on the next call.
     */
    private fun loadClip() = clip ?: viewModel.editor.findClip(
        HistoryKey(
            args.currentClipKey
        )
    )?.let { MediaClip2(it) }.also { clip = it }

    /**
     * The scale that ScaleCalculator derives from the current canvas size and the clip, or 1 when
     * no clip is found. updateControls treats it as the fill-screen scale.
     */
    private fun getCurrentScale(): Float = loadClip()?.let {
        ScaleCalculator.calculateScale(
            viewModel.editor.canvasSizeFlow.value,
            it
        )
    } ?: 1f

    /**
     * Upper end of the slider range, three times the computed scale; a computed scale of 1.5 gives
     * 4.5.
     */
    private fun getMaxScale() = getCurrentScale() * 3

    // Seek bar progress 0..100 maps to a scale between 0.2 and the max scale.
    private fun applyProgress(progress: Float) {
        loadClip()?.let {
            // Worked example with max scale 3: progress 50 gives 0.5 * 2.8 + 0.2 = 1.6, and
            // progress 0 gives 0.2.
            it.canvasRoi.scale = (progress / 100f) * (getMaxScale() - 0.2f) + 0.2f
            viewModel.applyClipAction(it, EditCommand.ActionType.UpdateAction)
        }
    }

    /**
     * Uses exact float equality. The redo button is selected when the clip scale is at or above
     * the computed scale, or strictly above it when the computed scale is 1. The button is
     * disabled only when both the clip scale and the computed scale are exactly 1.
     */
    private fun updateControls(clip: MediaClip2) {
        val currentScale = getCurrentScale()
        val mScale = clip.canvasRoi.scale
        val isFillScreen = mScale == currentScale
        val fillScreen = currentScale == 1f
        binding.redoButton.isSelected =
            if (fillScreen) clip.canvasRoi.scale > currentScale else clip.canvasRoi.scale >= getCurrentScale()
        binding.redoButton.isEnabled = !isFillScreen || !fillScreen
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags apply a scale. The collectors below call setProgress, which also
                // fires this callback, and must not write the scale back.
                if (fromUser) applyProgress(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // History is recorded once per drag, on release, not on every progress step.
                viewModel.recordHistory(RecordTarget.SubStack(EditFeature.CANVAS.title))
            }
        })
        binding.list.setHasFixedSize(true)
        binding.list.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.list.addItemDecoration(
            AdaptiveSpacingDecoration(
                0,
                resources.getDimensionPixelSize(DimenRes.ratio_item_spacing)
            )
        )
        // The cast matches the adapter's list type. A pick reuses the selected overlay's key, or a
        // fresh key when none is selected, so the existing canvas entry is updated rather than a
        // new one added.
        @Suppress("UNCHECKED_CAST")
        adapter = CanvasRatioAdapter(CanvasRatios.presets as List<app.canvas.CanvasRatio>) { ratio ->
            val overlay = Canvas2(
                currentOverlay?.key ?: HistoryKey(),
                ratio.width.toInt(),
                ratio.height.toInt(),
                ratio.ratioW,
                ratio.ratioH
            )
            viewModel.applyCanvasRatio(
                overlay,
                RecordTarget.SubStack(EditFeature.CANVAS.title)
            )
        }
        binding.list.setAdapter(adapter)

        binding.redoButton.setOnClickListener(this)
        binding.undoButton.setOnClickListener(this)
        binding.playButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        binding.closeButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        // Each canvas size change moves the max scale. A clip scale above it is clamped and
        // applied, then the seek bar is set by inverting applyProgress: scale 1.6 with max 3 gives
        // (1.4 / 2.8) * 100 = 50.
        launchWhenStarted {
            viewModel.editor.canvasSizeFlow.collect {
                loadClip()?.let { clip ->
                    val maxScale = getMaxScale()
                    if (clip.canvasRoi.scale > maxScale) {
                        clip.canvasRoi.scale = maxScale
                        viewModel.applyClipAction(clip, EditCommand.ActionType.UpdateAction)
                    }
                    val progress =
                        ((clip.canvasRoi.scale - 0.2f) / (maxScale - 0.2f) * 100).roundToInt()
                    binding.seekBar.setProgress(progress)
                    updateControls(clip)
                }
            }
        }

        launchWhenStarted {
            viewModel.editor.selectedCanvasFlow.collect {
                // Stored so that a later ratio pick keeps this canvas's key; the same value marks
                // the selected item in the list.
                currentOverlay = it?.data as Canvas2?
                it?.let { ratio -> adapter?.setSelectedRatio(ratio.data as Canvas2) }
            }
        }
        launchWhenStarted {
            viewModel.editor.actionFlow.collect {
                // Mirrors only update actions on this fragment's clip. The cache is replaced with
                // the event's clip so later reads see its scale. A scale below 0.2 is clamped to
                // progress 0 by max.
                if (it.action == EditCommand.ActionType.UpdateAction
                    && it.key.value == loadClip()?.key?.value
                ) {
                    val progress = ((max(
                        0f,
                        (it.data as MediaClip2).canvasRoi.scale - 0.2f
                    ) / (getMaxScale() - 0.2f) * 100f)).roundToInt()
                    binding.seekBar.setProgress(progress)
                    clip = it.data as MediaClip2
                    updateControls(it.data as MediaClip2)
                }
            }
        }
        launchWhenStarted {
            viewModel.canRedoFlow.collect {
                // Close follows undo availability and confirm follows redo availability.
                binding.closeButton.setEnabled(it.canBeUndo)
                binding.confirmButton.setEnabled(it.canBeRedo)
            }
        }
    }

    override fun onBackPressed() {
        // Records the feature's edits as one main-stack entry before leaving.
        viewModel.recordHistory(RecordTarget.MainStack(EditFeature.CANVAS.title))
        findNavController().popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHandleBackPressed(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ToolPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onClick(v: View) {
        when (v.id) {
            AppR.editor_backward_3s -> {
                // Steps by 3 units, clamped to 0..100. The scale is applied here because
                // setProgress from code is not a user change, so the listener skips it.
                val progress = min(max(0, binding.seekBar.progress - 3), 100)
                binding.seekBar.setProgress(progress)
                applyProgress(progress.toFloat())
            }

            AppR.editor_forward_3s -> {
                val progress = min(max(0, binding.seekBar.progress + 3), 100)
                binding.seekBar.setProgress(progress)
                applyProgress(progress.toFloat())
            }

            AppR.editor_play_button -> {
                val clip = loadClip()
                clip?.let {
                    val currentScale = getCurrentScale()
                    // Toggles the scale. It resets to 1 when the clip is at or above the computed
                    // scale, or when the computed scale is 1 and the clip is not at 1. Otherwise
                    // it snaps to the computed scale. With a computed scale of 1.4, a clip at 2
                    // goes to 1 and a clip at 0.8 goes to 1.4. Offsets are zeroed in both cases.
                    if (currentScale == 1f && clip.canvasRoi.scale != 1f
                        || clip.canvasRoi.scale >= currentScale
                    ) {
                        clip.canvasRoi.scale = 1f
                        clip.canvasRoi.offsetX = 0f
                        clip.canvasRoi.offsetY = 0f
                    } else {
                        clip.canvasRoi.scale = currentScale
                        clip.canvasRoi.offsetX = 0f
                        clip.canvasRoi.offsetY = 0f
                    }
                    // Applies the change and records history in one call, unlike a drag, which
                    // records on release.
                    viewModel.applyAndRecordClipAction(
                        clip,
                        EditCommand.ActionType.UpdateAction,
                        RecordTarget.SubStack(EditFeature.CANVAS.title)
                    )
                }
            }

            AppR.editor_cancel -> {
                // Same exit path as onBackPressed.
                viewModel.recordHistory(RecordTarget.MainStack(EditFeature.CANVAS.title))
                findNavController().popBackStack()
            }

            AppR.editor_undo -> viewModel.undoInternal(true)
            AppR.editor_redo -> viewModel.redoInternal(true)
        }
    }

    override fun onResume() {
        super.onResume()
        loadClip()?.let {
            // Cleared again in onPause.
            viewModel.pinPaybackTimeRange(it.timelineStart..(it.timelineStart + viewModel.getClipStart(it)))
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.pinPaybackTimeRange()
    }
}
