/*
 * A bottom panel that edits the playback speed of one clip, either as a single constant speed on
 * the range slider or as a speed curve with editable points. onCreate reads the clip key from the
 * navigation arguments, and getClip lazily makes the working copy that every handler mutates and
 * then pushes to the view model with applyEdit and UpdateAction. onViewCreated picks the layout,
 * wires the listeners and starts two flow collectors. One re-pins the playback range when the
 * editor's range changes; the other moves the curve cursor as playback advances. Confirm and back
 * record one history entry and pop the panel, and binding is usable only between onCreateView and
 * onDestroyView.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat.getColor
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding2.SpeedEditBinding
import app.canvas.EditFeature
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import android.graphics.PointF
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.utils.CurveUtils
import com.fenvaro.video.editor.common.ui.widget.SpeedCurveView.SpeedCurveCallback
import com.fenvaro.video.editor.common.ui.widget.SpeedRangeView.OnSpeedChangeListener
import com.fenvaro.video.editor.common.ui.widget.TrackProgressView.OnProgressChangeListener
import com.fenvaro.video.editor.controller.AppVideoEditorController
import jalnetro.EditCommand.ActionType
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import app.layer.CurveConfig
import app.layer.MediaClip2
import app.layer.CurvePoint
import app.overlay.TimeLine

class SpeedBottomFragment : BaseBottomFragment(), SpeedCurveCallback, View.OnClickListener,
    OnSpeedChangeListener, OnProgressChangeListener {

    /**
     * Set in onCreate, which runs before any view callback, so getClip can read it; reading it
     * earlier would throw.
     */
    private lateinit var key: HistoryKey
    private val viewModel: AppVideoEditorController by activityViewModels()
    /**
     * The working copy, cached by getClip; nothing in this class resets it, so all edits
     * accumulate on this one object.
     */
    private var videoClip: MediaClip2? = null
    private var _binding: SpeedEditBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, including from a late flow
     * emission.
     */
    val binding: SpeedEditBinding
        get() = _binding!!
    /**
     * True between onTouchBegin and onTouchEnd; while set, the playback collector leaves the curve
     * cursor alone so it does not fight the user's drag.
     */
    private var isPause = false
    val navArgs by navArgs<SpeedArgs>()
    private fun navigateBack() {
        // Records a main-stack history entry titled with the speed feature before popping, so both
        // confirm and back leave a history step.
        viewModel.recordHistory(RecordTarget.MainStack(EditFeature.SPEED.title))
        findNavController().popBackStack()
    }

    // 避免重复创建
    private fun getClip(): MediaClip2? {
        // If the editor has no clip for the key, this stays null and is retried on the next call;
        // every caller returns early on null.
        if (videoClip == null) {
            // The panel edits a copy: the editor compares the stored clip with the edited one.
            videoClip = viewModel.editor.getClip(key)?.let { MediaClip2(it) }
        }
        return videoClip
    }

    override fun onSpeedDragStart() {
        viewModel.timeRangeProvider.pause()
    }

    override fun onCurvesChanged(
        timeSpeedFuncRange: List<CurvePoint>,
        timeSpeedPoints: MutableList<PointF>,
        curveConfig: CurveConfig
    ) {
        // Curve edits replace both point lists and always set the constant speed to 1.0, so the
        // slider speed and the curve are not stored together.
        val clip = getClip() ?: return
        clip.replacePoints(timeSpeedPoints)
        clip.replaceParameters(timeSpeedFuncRange)
        clip.speed = 1.0f
        clip.updateCurveConfig(curveConfig)
        // The reset button is enabled only when CurveUtils reports a point off the center line.
        setPlayEnabled(CurveUtils.hasPointsOffCenter(curveConfig, timeSpeedPoints))
        viewModel.applyEdit(clip, ActionType.UpdateAction)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonLayout -> {
                binding.curveSpeedView.apply {
                    // The point button acts only when the cursor is between points or on one; the
                    // between case is checked first.
                    if (isCursorBetweenPoints) {
                        refreshIfInSegment()
                    } else if (isCursorOnPoint) {
                        refreshIfOnPoint()
                    }
                }
            }
            R.id.buttonConfirm -> navigateBack()
            // The reset button: it pauses, returns slider and curve to 1.0, applies speed 1 as a
            // finished change, then redraws whichever layout is showing.
            R.id.constraintPlay -> {
                viewModel.timeRangeProvider.pause()
                val clip = getClip() ?: return
                val duration =
                    viewModel.getClipTime(clip, viewModel.timeRangeProvider.currentPosition)
                binding.speedRangeView.setSpeed(1.0f)

                binding.curveSpeedView.apply {
                    applySpeed(1.0f, true)
                }
                updateSpeedButtons()
                // Caps speed so the result is never shorter than 1,100,000: a span of 5,500,000
                // gives a maximum of 5.0.
                val maxSpeed = (clip.outPoint - clip.inPoint) / 1.1e6f
                binding.speedRangeView.setMaxSpeed(maxSpeed)
                onSpeedChanged(1f, true)
                setPlayEnabled(false)
                // reset layout
                if (binding.layoutCurve.visibility == View.GONE) {
                    showStandardLayout(clip)
                } else {
                    showCurveLayout()
                    // Posted so the seek runs after the layout change just requested.
                    binding.layoutCurve.post {
                        viewModel.timeRangeProvider.seekTo(duration)
                    }
                }
            }
            R.id.standardText -> {
                val clip = getClip() ?: return
                showStandardLayout(clip)
                // A clip with curve data keeps the slider covered and disabled by
                // showStandardLayout, so its values are bound only when no curve exists.
                if (!clip.hasCurveData) {
                    bindStandardClip(clip)
                }
            }

            R.id.expressionText -> {
                showCurveLayout()
                updateSpeedButtons()
                getClip()?.apply {
                    bindCurveClip(this)
                }
            }
        }
    }

    override fun onProgressChanged(progress: Float) {
        // The track progress view drives the curve cursor and the same seek path as dragging on
        // the curve itself.
        binding.curveSpeedView.setProgress(progress)
        onCurveProgressChanged(progress)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        navigateBack()
    }

    override fun onCurveProgressChanged(progress: Float) {
        getClip()?.apply {
            // Progress is a 0..1 fraction of the source span. With keyframes it is mapped to a
            // timeline timestamp offset by outPoint; without them the offset is scaled by speed
            // and placed after timelineStart.
            val currentDuration = (outPoint - inPoint) * progress
            if (hasCurveData) {
                val timestamp = viewModel.getClipTimestamp(this, currentDuration.toLong())
                viewModel.timeRangeProvider.seekTo(timelineStart + timestamp)
            } else {
                // Example: inPoint 0, outPoint 4,000,000, progress 0.5 and speed 2 give a source
                // offset of 2,000,000 and a seek to timelineStart + 1,000,000.
                viewModel.timeRangeProvider.seekTo(timelineStart + (currentDuration / speed).toLong())
            }
        }
        // Refreshed after every seek because the cursor may now sit on a point or between points.
        updateSpeedButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        getClip()?.apply {
            // The curve layout needs both lists non-empty; a clip with only one of them opens in
            // the standard layout.
            if (parameterView.isNotEmpty() && pointView.isNotEmpty()) {
                showCurveLayout()
                bindCurveClip(this)
                setPlayEnabled(true)
            } else {
                showStandardLayout(this)
                bindStandardClip(this)
            }
        }
        // event
        binding.apply {
            curveSpeedView.setSpeedCurveCallback(this@SpeedBottomFragment)
            speedRangeView.setSpeedChangeListener(this@SpeedBottomFragment)
            buttonLayout.setOnClickListener(this@SpeedBottomFragment)
            buttonConfirm.setOnClickListener(this@SpeedBottomFragment)
            constraintPlay.setOnClickListener(this@SpeedBottomFragment)
            standardText.setOnClickListener(this@SpeedBottomFragment)
            expressionText.setOnClickListener(this@SpeedBottomFragment)
            trackProgressView.setOnProgressChangeListener(this@SpeedBottomFragment)
        }
        // 播放范围是否改变
        launchWhenStarted {
            // On each range change, clips with parameter data re-pin playback to their own span
            // and seek to the time under the curve cursor; standard clips are ignored here.
            viewModel.editor.rangeState().collect {
                getClip()?.apply {
                    if (parameterView.isNotEmpty()) {
                        val currentTime =
                            (outPoint - inPoint) * binding.curveSpeedView.progress
                        val position = timelineStart + viewModel.getClipTimestamp(this, currentTime.toLong())
                        // The value returned here is used as the clip's timeline length: it bounds
                        // the pinned range and fills the end label.
                        val duration = viewModel.getClipStart(this)
                        viewModel.pinPaybackTimeRange(LongRange(timelineStart, timelineStart + duration))
                        viewModel.timeRangeProvider.seekTo(position)
                        binding.timeEnd.text = TimeUtils.formatDuration(duration / 1000, true)
                    }
                }

            }
        }

        // 播放
        launchWhenStarted {
            // The inverse of onCurveProgressChanged: it maps a timeline position back to a 0..1
            // cursor fraction while playing.
            viewModel.editor.playbackPositions
                .collect { time ->
                    if (!isPause && viewModel.timeRangeProvider.isPlaying) {
                        getClip()?.let { clip ->
                            val clipDuration = clip.outPoint - clip.inPoint
                            val currentDuration = time.position - clip.timelineStart
                            if (clip.hasCurveData) {
                                val timestamp =
                                    viewModel.getClipTime(clip, currentDuration).toFloat() / clipDuration
                                binding.curveSpeedView.setProgress(timestamp)
                            } else {
                                // Example: 1,000,000 past timelineStart at speed 2 over a span of
                                // 4,000,000 gives progress 0.5.
                                val offset = currentDuration * clip.speed / clipDuration
                                binding.curveSpeedView.setProgress(offset)
                            }
                            updateSpeedButtons()
                        }
                    } else if (!isPause && !viewModel.timeRangeProvider.isPlaying) {
                        getClip()?.let { clip ->
                            val currentDuration = time.position - clip.timelineStart
                            // When paused, the cursor moves only if the position is exactly the
                            // clip start; any other paused position leaves it where the user put
                            // it.
                            if (currentDuration == 0L) {
                                binding.curveSpeedView.setProgress(0f)
                            }
                        }
                    }
                }
        }
    }

    override fun onCursorOnPointChanged(isOnPoint: Boolean) {
        super<SpeedCurveCallback>.onCursorOnPointChanged(isOnPoint)
    }

    override fun onCursorBetweenChanged(isBetween: Boolean) {
        super<SpeedCurveCallback>.onCursorBetweenChanged(isBetween)
    }

    /**
     * 设置 constraintPlay 是否可用，并更新其图标和文字颜色
     *
     * @param isEnable
     */
    private fun setPlayEnabled(isEnable: Boolean) {
        binding.apply {
            constraintPlay.isEnabled = isEnable
            if (constraintPlay.isEnabled) {
                imageOtherCurve.setImageResource(R.drawable.coo_editor_icon_other_curve)
                textOtherCurve.setTextColor(
                    getColor(
                        requireContext(), R.color.coo_editor_text_color1
                    )
                )
            } else {
                imageOtherCurve.setImageResource(R.drawable.coo_editor_icon_other_curve_disabled)
                textOtherCurve.setTextColor(
                    getColor(
                        requireContext(), R.color.coo_editor_icon_color9
                    )
                )
            }
        }
    }

    /**
     * 不使用关键帧应用的入参
     *
     * @param videoClip
     */
    private fun showStandardLayout(videoClip: MediaClip2) {
        // The same cap as the reset button, so the slider cannot pick a speed that would make the
        // clip shorter than 1,100,000.
        val maxSpeed = (videoClip.outPoint - videoClip.inPoint) / 1.1e6f
        binding.speedRangeView.setMaxSpeed(maxSpeed)

        binding.apply {
            buttonLayout.visibility = View.GONE
            expressionText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color1))
            standardText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color5))
            layoutCurve.visibility = View.GONE
            layoutStandardSpeed.visibility = View.VISIBLE

            // 是否生成过参数数据
            if (videoClip.hasCurveData) {
                getColor(requireActivity(), R.color.coo_editor_color5).also {
                    val colorDrawable = ColorDrawable(it)
                    curveCover.foreground = colorDrawable
                    speedRangeView.setEnabled(false)
                    layoutStandardSpeed.foreground = colorDrawable
                    standardMarkText.visibility = View.VISIBLE
                }
            } else {
                getColor(requireActivity(), android.R.color.transparent).also {
                    ColorDrawable(it).apply {
                        curveCover.foreground = this
                        speedRangeView.setEnabled(true)
                        layoutStandardSpeed.foreground = this
                        standardMarkText.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 打开关键帧入口
     */
    private fun showCurveLayout() {
        binding.apply {
            expressionText.setTextColor(
                getColor(
                    requireContext(), R.color.coo_editor_text_color5
                )
            )
            standardText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color1))
            layoutCurve.visibility = View.VISIBLE
            layoutStandardSpeed.visibility = View.GONE
            // The cover is cleared here, but the point button's visibility is left to
            // updateSpeedButtons.
            curveCover.foreground =
                ColorDrawable(getColor(requireActivity(), android.R.color.transparent))
            standardMarkText.visibility = View.GONE
        }
    }

    /**
     * 不使用关键帧, 使用变速控制片段时长。
     */
    private fun bindStandardClip(videoClip: MediaClip2) {
        binding.apply {
            standardMarkText.visibility = View.GONE
            speedRangeView.setEnabled(true)
            videoClip.apply {
                // Example: a span of 6,000,000 at speed 2 shows 6,000 at the start label and 3,000
                // at the end label after dividing by 1000.
                val videoDuration = outPoint - inPoint
                setPlayEnabled(speed != 1.0f)
                speedRangeView.setSpeed(speed)
                timeStart.text = String.format(
                    getString(R.string.coo_editor_speed_time),
                    TimeUtils.formatDuration((videoDuration / 1000F).toLong(), true)
                )
                timeEnd.text =
                    TimeUtils.formatDuration((videoDuration.toFloat() / speed / 1000F).toLong(), true)
            }
        }
    }

    /**
     * 关键帧获取过程入参
     * @param videoClip
     */
    private fun bindCurveClip(videoClip: MediaClip2) {
        // The cap is the shorter of 10 and span/1.1e6: a span of 5,500,000 gives 5.0, and a span
        // of 20,000,000 gives 10.
        val videoDuration = (videoClip.outPoint - videoClip.inPoint) / 1.1e6f
        val maxSpeed = if (videoDuration > 10) 10f else videoDuration

        val alpha = viewModel.getClipAlpha(videoClip)
        val duration = viewModel.getClipStart(videoClip)
        // The start label shows the clip length scaled by the alpha value from the view model.
        val availableTime = duration * alpha

        if (videoDuration < 10f) binding.curveSpeedView.setMaxSpeed(videoDuration)
        // Stored points win; otherwise the constant speed is shown as a curve, and a speed above
        // the cap is applied only after the next layout pass.
        if (videoClip.pointView.isNotEmpty() && videoClip.parameterView.isNotEmpty()) { // 手动调节参数
            binding.curveSpeedView.setInitPoints(videoClip.pointView)
        } else if (videoClip.speed > maxSpeed) {
            binding.curveSpeedView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.curveSpeedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.curveSpeedView.applySpeed(10f, false)
                }

            })
        } else {
            binding.curveSpeedView.applySpeed(videoClip.speed, true)
        }
        binding.timeStart.text = String.format(
            getString(R.string.coo_editor_speed_time),
            TimeUtils.formatDuration((availableTime / 1000).toLong(), true)
        )
        binding.timeEnd.text = TimeUtils.formatDuration((duration / 1000F).toLong(), true)


        // The timeline strip is built once, with its times divided by alpha, and set after the
        // view has been laid out.
        if (binding.timelineView.timeLines.isEmpty()) {
            val objectTimeLine = TimeLine(
                videoClip.key.value,
                videoClip.displayPath,
                videoClip.getMimeType(),
                0L,
                (videoClip.playbackDuration / alpha).toLong(),
                (videoClip.inPoint / alpha).toLong(),
                (videoClip.outPoint / alpha).toLong(),
                alpha
            )
            binding.timelineView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.timelineView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    binding.timelineView.setTimeLines(arrayListOf(objectTimeLine))
                }

            })
        }

        if (videoClip.hasCurveData) {
            val clipDuration = videoClip.outPoint - videoClip.inPoint
            // The cursor fraction is computed now from the current playback position and applied
            // after layout, when the curve view can place it.
            val currentDuration = viewModel.timeRangeProvider.currentPosition - videoClip.timelineStart
            val timestamp =
                viewModel.getClipTime(videoClip, currentDuration)
                    .toFloat() / clipDuration

            binding.curveSpeedView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.curveSpeedView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    binding.curveSpeedView.setProgress(timestamp)
                    updateSpeedButtons()
                }

            })
        }
    }

    /**
     * 获取穿进来的参数
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back handling is enabled so onBackPressed can record history before popping.
        setHandleBackPressed(true)

        val safeArgs = navArgs
        key = HistoryKey(safeArgs.currentClipKey)
    }

    /**
     * 根据光标所在位置刷新关键点按钮的状态
     */
    private fun updateSpeedButtons() {
        binding.apply {
            // In the standard layout the point button is hidden; otherwise the cursor state sets
            // it to between, on point or disabled, in that order.
            if (layoutStandardSpeed.visibility == View.VISIBLE) {
                buttonLayout.visibility = View.GONE
                return
            }
            buttonLayout.visibility = View.VISIBLE
            if (curveSpeedView.isCursorBetweenPoints) {
                buttonLayout.isEnabled = true
                pointImage.setImageResource(R.drawable.coo_editor_icon_point_between)
                pointText.text = getString(R.string.coo_editor_point_between)
                pointText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color1))
            } else if (curveSpeedView.isCursorOnPoint) {
                buttonLayout.isEnabled = true
                pointImage.setImageResource(R.drawable.coo_editor_icon_point_on)
                pointText.text = getString(R.string.coo_editor_point_on)
                pointText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color1))
            } else {
                buttonLayout.isEnabled = false
                // The disabled state reuses the between label with grey colors.
                pointText.text = getString(R.string.coo_editor_point_between)
                pointImage.setImageResource(R.drawable.coo_editor_icon_point_disabled)
                pointText.setTextColor(getColor(requireContext(), R.color.coo_editor_text_color_disabled))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment system adds the returned root.
        _binding = SpeedEditBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; binding throws after this point.
        _binding = null
    }

    override fun onTouchBegin() {
        // Playback stops at touch start so the playback collector cannot move the cursor during
        // the drag.
        viewModel.timeRangeProvider.pause()
        isPause = true
    }

    override fun onTouchEnd() {
        isPause = false
    }

    /**
     * 变速保存
     *
     * @param speed
     * @param isStopped 为 true 时应用并保存变速
     */
    override fun onSpeedChanged(speed: Float, isStopped: Boolean) {
        val clip = getClip() ?: return
        // Runs on every slider change, whether the drag is still going or has finished.
        clip.resetEditing()
        // 回显时间
        val now = clip.outPoint
        // newOutPoint holds the scaled length, newEndTime the scaled range start, newInPoint the
        // range end. Example: inPoint 1,000,000, outPoint 5,000,000, speed 2, timelineStart
        // 10,000,000 give 2,000,000, 10,500,000 and 12,500,000.
        val newOutPoint = (now / speed - clip.inPoint / speed).toLong()
        val newEndTime = clip.timelineStart + (clip.inPoint / speed).toLong()
        val newInPoint = newEndTime + newOutPoint

        setPlayEnabled(speed != 1.0f)
        binding.timeEnd.text = TimeUtils.formatDuration(newOutPoint / 1000, true)

        // During a drag only the labels change; the clip speed, pinned range and editor are
        // updated only when isStopped is true.
        if (isStopped) {
            val originalDuration = (clip.outPoint - clip.inPoint).toFloat()
            // A speed that makes the clip shorter than 1,100,000 is lowered so the length is
            // exactly that: a span of 2,200,000 at speed 4 gives 550,000, so the speed becomes
            // 2.0.
            if ((originalDuration / speed).toLong() < 1100000L) {
                val newSpeed = originalDuration / 1.1e6f
                clip.speed = newSpeed
                binding.speedRangeView.setSpeed(newSpeed, true)
                setPlayEnabled(newSpeed != 1.0f)
                binding.timeEnd.text = TimeUtils.formatDuration((originalDuration / newSpeed / 1000).toLong(), true)

                // 速度变化，时间重置
                val newOutPoint2 = (now / newSpeed - clip.inPoint / newSpeed).toLong()
                val newEndTime2 = clip.timelineStart + (clip.inPoint / newSpeed).toLong()
                val newInPoint2 = newEndTime2 + newOutPoint2
                viewModel.pinPaybackTimeRange(LongRange(newEndTime2, newInPoint2))

                viewModel.applyEdit(clip, ActionType.UpdateAction)

            } else {
                clip.speed = speed
                viewModel.pinPaybackTimeRange(LongRange(newEndTime, newInPoint))
                viewModel.applyEdit(clip, ActionType.UpdateAction)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which pins the playback range again when the panel comes back.
        viewModel.releaseEditor()
    }

    override fun onResume() {
        super.onResume()
        // 片段长度改变
        getClip()?.apply {
            val start = timelineStart
            val end =
                timelineStart + viewModel.getClipStart(this)
            viewModel.pinPaybackTimeRange(LongRange(start, end))
        }
    }

    companion object
}
