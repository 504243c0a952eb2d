/*
 * Runs the crop panel for the clip named by the currentClipKey argument. When the first canvas
 * state arrives, it stores the clip's canvas, transform and ratio lock. It then sizes the canvas
 * to the rotated frame and clears the transform, so the host's crop view shows the whole picture.
 * Ratio presets and a reset button set or clear a fixed aspect on that view, while a seek bar and
 * labels follow playback inside the clip. Confirming restores the stored canvas and transform and
 * snaps the crop rectangle; the next confirm event writes crop and ratio into the clip, records
 * the change and leaves the screen.
 */
package com.fenvaro.video.editor.common.ui.bottom

import editor.adapter.CanvasRatioAdapter2
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseEditorFragment
import app.canvas.CanvasRatio
import app.canvas.CanvasRatios
import app.canvas.EditFeature
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import com.fenvaro.video.editor.common.ui.widget.VideoCropView
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.controller.PlaybackController
import app.ui.binding2.SpeedPanelBinding
import jalnetro.EditCommand
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.Canvas2
import app.layer.MediaClip2
import ui.AdaptiveSpacingDecoration

class CropBottomFragment : BaseEditorFragment(), View.OnClickListener {

    companion object

    /**
     * Implemented by the host that cropHost() returns; the panel reads and drives the crop
     * rectangle and aspect lock through the view it hands back.
     */
    interface CropViewCallback {
        fun getCropView(): VideoCropView
    }

    private var _binding: SpeedPanelBinding? = null
    private val editorViewModel: AppVideoEditorController by activityViewModels()
    val args: CropBottomFragmentArgs by navArgs()
    /**
     * Stays null when the host is not a CropViewCallback, which turns every crop-view step into a
     * no-op.
     */
    private var callback: CropViewCallback? = null
    private val sharedViewModel: MusicEffectViewModel by activityViewModels()
    private var currentClip: MediaClip2? = null
    private var userSeeking = false
    /**
     * Copy of the editor canvas, taken from the first non-null canvas state and put back in
     * onConfirm; once it is non-null, later canvas states do not re-run the setup.
     */
    private var cropSettings: Canvas2? = null
    private var cropChanged = false
    private var cropAdapter: CanvasRatioAdapter2? = null
    /**
     * Ratio lock state kept in step with the crop view; ratioWidth and ratioHeight are 0 while the
     * crop is free, and all three are written to the clip's locked, opacity and zOrder fields on
     * commit.
     */
    private var fixRatioEnabled: Boolean = false
    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0
    /**
     * savedAdjustA, B and C hold the clip's scale, offsetX and offsetY from before setup cleared
     * them, and onConfirm writes them back.
     */
    private var savedAdjustA = 0f
    private var savedAdjustB = 0f
    private var savedAdjustC = 0f
    /**
     * Copy of the clip's crop rectangle from setup, shown in the crop view and used on commit when
     * saveRectF was never captured.
     */
    private var savedCrop: RectF? = null
    /**
     * Filled only in onConfirm, so it is read only after an isInitialized check.
     */
    private lateinit var saveRectF: RectF

    /**
     * Throws when read outside the span from onCreateView to onDestroyView, because _binding is
     * null there.
     */
    val binding: SpeedPanelBinding get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (cropHost() is CropViewCallback) {
            callback = cropHost() as CropViewCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setConfirmEnabled(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SpeedPanelBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both are switched off while this panel is shown and switched back on in onDestroyView.
        editorViewModel.playbackEnabled = false
        sharedViewModel.emitEnabled(false)
        binding.icon.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
        binding.preview.setOnClickListener(this)

        // Canvas ratio selector
        binding.list.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.list.addItemDecoration(
            AdaptiveSpacingDecoration(
                0,
                resources.getDimensionPixelSize(R.dimen.ratio_item_space),
            )
        )
        // Presets are cast to a plain CanvasRatio list for the adapter, and a tap on any item goes
        // to applyCanvasRatio.
        cropAdapter = CanvasRatioAdapter2(
            @Suppress("UNCHECKED_CAST") (CanvasRatios.presets as List<CanvasRatio>),
        ) { ratio -> applyCanvasRatio(ratio) }
        binding.list.adapter = cropAdapter

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Records whether the latest change came from a drag rather than from the
                // playProgress updates that also move the bar.
                userSeeking = fromUser
                if (fromUser) {
                    val clip = resolveCurrentClip() ?: return
                    // The value from getClipStart is the span the bar covers, and progress is read
                    // as a percentage of it.
                    val providerDuration = editorViewModel.getClipStart(clip)
                    // Keep the seek target slightly before the clip's end
                    val target = (progress / 100f * providerDuration.toFloat()).takeUnless {
                        it >= providerDuration.toFloat()
                    } ?: (providerDuration.toFloat() - 100f)
                    // For a span of 5000, progress 50 gives 2500, while progress 100 gives 5000,
                    // which is not below the span and becomes 4900; the seek is then offset by the
                    // clip's timelineStart.
                    editorViewModel.timeRangeProvider
                        .seekTo((clip.timelineStart + target).toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                editorViewModel.timeRangeProvider.beginSeek()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                editorViewModel.timeRangeProvider.endSeek()
            }
        })

        observePlayback()
        observeRatio()
        observeCropState()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        editorViewModel.playbackEnabled = true
        sharedViewModel.emitEnabled(true)

    }

    /**
     * Dispatches on view id: play toggles the time range player, confirm runs onConfirm, and reset
     * clears the aspect lock.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_play -> {
                if (editorViewModel.timeRangeProvider.isPlaying) {
                    editorViewModel.timeRangeProvider.pause()
                } else {
                    editorViewModel.timeRangeProvider.start()
                }
            }

            R.id.btn_confirm -> {
                onConfirm()
            }

            // Zeroing the sides returns to free crop; the adapter then selects whatever entry
            // matches 0 by 0, but only when a crop view exists.
            R.id.btn_reset_ratio -> {
                fixRatioEnabled = false
                ratioWidth = 0
                ratioHeight = 0
                callback?.getCropView()?.let { cropView ->
                    cropView.setFixRatio(false)
                    cropAdapter?.selectByRatio(ratioWidth, ratioHeight)
                }
            }
        }
    }

    private fun applyCanvasRatio(ratio: CanvasRatio) {
        val cropView = callback?.getCropView()
        if (cropView != null) {
            // A preset with a zero side means free crop, so the lock is dropped and both sides are
            // zeroed; any other preset locks the crop view to its sides.
            if (ratio.ratioW == 0 || ratio.ratioH == 0) {
                fixRatioEnabled = false
                ratioWidth = 0
                ratioHeight = 0
                cropView.setFixRatio(false)
            } else {
                fixRatioEnabled = true
                ratioWidth = ratio.ratioW
                ratioHeight = ratio.ratioH
                cropView.setRatio(ratio.ratioW, ratio.ratioH, true)
            }
        }
        // Runs whether or not a crop view was found, so the list redraws its selection either way.
        cropAdapter?.notifyDataSetChanged()
    }

    private fun resolveCurrentClip(): MediaClip2? {
        // A successful lookup is cached; when it finds nothing the field stays null and the next
        // call tries again.
        return currentClip ?: run {
            currentClip = editorViewModel.editor
                .findClip(HistoryKey(args.currentClipKey))
            currentClip
        }
    }

    fun observePlayback() {
        // The action button shows as selected in every play state except Idle.
        launchWhenStarted(this) {
            editorViewModel.editor
                .playState.collect { state ->
                    binding.actionButton.setSelected(state !is PlaybackController.PlaybackState.Idle)
                }
        }
        launchWhenStarted(this) {
            editorViewModel.editor
                .playProgress.collect { pos ->
                    val clip = resolveCurrentClip() ?: return@collect
                    // Both times are divided by 1000 before formatting, and the position is made
                    // relative to the clip's timelineStart.
                    val duration = editorViewModel.getClipStart(clip)
                    val totalStr = TimeUtils.formatDuration(duration / 1000L, false)
                    val current = pos.position - clip.timelineStart
                    val currentStr = TimeUtils.formatDuration(current / 1000L, false)
                    binding.valueText.text = currentStr
                    binding.unitText.text = totalStr
                    binding.seekBar.setVisibility(View.VISIBLE)
                    // The bar shows the position as a percentage of the span: 2500000 into a span
                    // of 10000000 gives 25.
                    binding.seekBar.setProgress((current.toFloat() / duration * 100).toInt())
                }
        }
    }

    fun observeRatio() {
        launchWhenStarted(this) {
            editorViewModel.editor.canvasState.collect { op ->
                if (op != null && cropSettings == null) {
                    val data = op.data as Canvas2
                    cropSettings =
                        Canvas2(HistoryKey(), data.originW, data.originH, data.ratioW, data.ratioH)
                    resolveCurrentClip()?.let { clip ->
                        savedAdjustA = clip.canvasRoi.scale
                        savedAdjustB = clip.canvasRoi.offsetX
                        savedAdjustC = clip.canvasRoi.offsetY

                        // The lock and its sides are read back from the same clip fields that
                        // observeCropState writes them to.
                        fixRatioEnabled = clip.canvasRoi.locked
                        ratioWidth = clip.canvasRoi.opacity
                        ratioHeight = clip.canvasRoi.zOrder
                        // Swap the sides when the clip is turned by a quarter
                        val rotation = (clip.canvasRoi.rotation + clip.quadrant) % 360
                        val displayWidth: Int
                        val displayHeight: Int
                        // For example, a canvas rotation of 270 plus a quadrant of 180 gives 450 %
                        // 360 = 90, so a 1920 by 1080 clip is shown as 1080 by 1920.
                        if (rotation == 90 || rotation == 270) {
                            displayWidth = clip.height
                            displayHeight = clip.width
                        } else {
                            displayWidth = clip.width
                            displayHeight = clip.height
                        }
                        val displayData = Canvas2(
                            HistoryKey(),
                            displayWidth,
                            displayHeight,
                            displayWidth,
                            displayHeight,
                        )
                        // The canvas takes the display size as both origin and ratio, so the crop
                        // view works on the bare frame until onConfirm restores cropSettings.
                        editorViewModel.updateCanvas(displayData)
                        // Copied before the rectangle is reset below, so the old crop survives to
                        // be shown and to serve as the commit fallback.
                        savedCrop = RectF(clip.canvasRoi.cropRect)

                        // Reset the clip's transform so the crop view shows the whole frame
                        clip.canvasRoi.scale = 1f
                        clip.canvasRoi.offsetX = 0f
                        clip.canvasRoi.offsetY = 0f
                        clip.canvasRoi.cropRect = RectF(0f, 0f, 1f, 1f)
                        // The crop view gets the display size first, then the saved crop; the
                        // matching preset is highlighted only when a ratio was locked.
                        callback?.getCropView()?.let { cropView ->
                            cropView.setVideoSize(displayWidth, displayHeight)
                            savedCrop?.let { crop ->
                                cropView.setCrop(crop)
                                if (fixRatioEnabled) {
                                    cropAdapter?.selectByRatio(ratioWidth, ratioHeight)
                                }
                            }
                        }
                        // Pushes the cleared transform and full-frame crop to the editor, so the
                        // preview matches the crop view.
                        editorViewModel.updateClip(clip, EditCommand.ActionType.UpdateAction)
                    }
                }
            }
        }
    }

    fun observeCropState() {
        launchWhenStarted(this) {
            editorViewModel.editor.confirmEvents.collect {
                // Confirm events act only after onConfirm has set cropChanged; the flag is cleared
                // first, so one confirm commits once.
                if (cropChanged) {
                    cropChanged = false
                    resolveCurrentClip()?.let { clip ->
                        clip.canvasRoi.cropRect = if (::saveRectF.isInitialized) saveRectF else savedCrop ?: clip.canvasRoi.cropRect
                        clip.canvasRoi.locked = fixRatioEnabled
                        clip.canvasRoi.opacity = ratioWidth
                        clip.canvasRoi.zOrder = ratioHeight
                        // Unlike the updateClip calls, this commit goes through applyClipAction
                        // with a main-stack record target titled after the crop feature.
                        editorViewModel.applyClipAction(
                            clip,
                            EditCommand.ActionType.UpdateAction,
                            RecordTarget.MainStack(EditFeature.CROP.title),
                        )
                    }
                    findNavController()
                        .popBackStack()
                }
            }
        }
    }

    override fun onConfirm() {
        // Skipped when no canvas state has arrived, since cropSettings is still null then.
        cropSettings?.let { editorViewModel.updateCanvas(it) }
        // Copies the crop view's current rectangle into a new RectF, which observeCropState later
        // commits.
        callback?.let { saveRectF = RectF(it.getCropView().getCropRect()) }
        cropChanged = true

        // Restores the transform saved at setup; the crop rectangle is written later, in
        // observeCropState.
        resolveCurrentClip()?.let { clip ->
            clip.canvasRoi.scale = savedAdjustA
            clip.canvasRoi.offsetX = savedAdjustB
            clip.canvasRoi.offsetY = savedAdjustC
            editorViewModel.updateClip(clip, EditCommand.ActionType.UpdateAction)
        }
    }

    override fun onPause() {
        super.onPause()
        // Releases the range pinned in onResume.
        editorViewModel.resetPlaybackRange()
    }

    override fun onResume() {
        super.onResume()
        // Pins playback to the clip from timelineStart + 1 to timelineStart plus the getClipStart
        // value; a start of 2000 and a value of 3000 give 2001..5000.
        resolveCurrentClip()?.let { clip ->
            editorViewModel.pinPaybackTimeRange(
                LongRange(
                    clip.timelineStart + 1,
                    clip.timelineStart + editorViewModel.getClipStart(clip),
                )
            )
        }
    }
}
