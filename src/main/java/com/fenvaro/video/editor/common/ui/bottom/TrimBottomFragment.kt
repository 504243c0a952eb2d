/*
 * A bottom panel that lets the user select a time range on one clip and then either trim the clip
 * to that range or cut the range out by splitting the clip in two. onCreate takes a copy of the
 * clip, and onViewCreated maps its in and out points onto the range seekbar's handles. It also
 * wires the seekbar and tab listeners and collects playback positions to keep the preview looping
 * around the selection. onResume enables, mutes and seeks the clip, and onPause disables it.
 * onDone turns the handle positions back into source in and out points, with a separate path for
 * clips with curve data, and records the edit on the main history stack through the controller.
 * The seeking and resumed flags decide when the position collector may move the player.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.graphics.PointF
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.layer.MediaClip2
import app.overlay.TimeLine
import app.canvas.EditFeature
import app.ui.binding2.RangeEditBinding
import app.util.TimeUtil
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import jalnetro.EditCommand
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.R
import com.fenvaro.video.editor.common.ui.UiExtension
import com.fenvaro.video.editor.common.ui.ext.getMimeType
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.utils.CurveUtils
import com.fenvaro.video.editor.common.ui.widget.BottomControlView
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.google.android.material.tabs.TabLayout

/**
 * Edits one clip, looked up by navArgs.currentClipKey. Seekbar values are source time divided by
 * speed. Player positions are that value plus activeClip.timelineStart.
 */
class TrimBottomFragment : BaseBottomFragment(), View.OnClickListener,
    BottomControlView.ButtonListener {

    /**
     * Scoped to the activity, so this panel shares the controller instance with the hosting
     * activity.
     */
    private val viewModel: AppVideoEditorController by activityViewModels()
    /**
     * Supplies currentClipKey, the key onCreate uses to look up the clip.
     */
    private val navArgs: TrimNavArgs by navArgs()
    private lateinit var binding: RangeEditBinding
    private lateinit var activeClip: MediaClip2
    /**
     * Set only in onCreate, when the clip lookup returns nothing.
     */
    private var loadFailed = false
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is true, play-marker
     * changes drive seekPreview and the position collector ignores updates.
     */
    private var seeking: Boolean = false
    /**
     * Set at the end of onResume, after the initial seek. The position collector does nothing
     * until then.
     */
    private var resumed: Boolean = false

    /**
     * Assigned from outside this class. onDone reads it, so an unassigned value throws
     * UninitializedPropertyAccessException there.
     */
    lateinit var uiExtension: UiExtension

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // If the clip is missing, activeClip stays uninitialised. Anything that reads it must
        // check loadFailed first, as onViewCreated, onPause and onResume do.
        // The panel edits a copy: the editor compares the stored clip with the edited one.
        activeClip = viewModel.editor.findClip(HistoryKey(navArgs.currentClipKey))?.let { MediaClip2(it) } ?: run {
            loadFailed = true
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so every other method that touches views depends on this having run
        // first.
        binding = RangeEditBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * labelTwo shows both handle positions, and labelOne shows the length that would remain.
     * Example: playbackDuration 10,000,000 and speed 2 give 5,000,000; with handles at 1,000,000
     * and 3,000,000, mode 0 shows 3,000,000 kept and mode 1 shows 2,000,000.
     */
    private fun updateTimeLabels() {
        val speed = viewModel.speedOf(activeClip)
        val originDurationUs = (activeClip.playbackDuration / speed).toLong()
        val durationUs = run {
            if (binding.rangeSeekbar.rangeMode == 0) {
                originDurationUs - (binding.rangeSeekbar.rightProgress - binding.rangeSeekbar.leftProgress)
            } else {
                binding.rangeSeekbar.rightProgress - binding.rangeSeekbar.leftProgress
            }
        }
        binding.labelTwo.text =
            "${
                TimeUtils.formatDuration(
                    TimeUtil.toDisplayMillis(binding.rangeSeekbar.leftProgress),
                    true
                )
            }/${
                TimeUtils.formatDuration(
                    TimeUtil.toDisplayMillis(binding.rangeSeekbar.rightProgress),
                    true
                )
            }"

        binding.labelOne.text = TimeUtils.formatDuration(TimeUtil.toDisplayMillis(durationUs), true)
    }

    /**
     * Runs in cut mode during playback. A position inside the selection jumps to the right handle,
     * which skips the part being removed. A position at or past the clip's end, measured with
     * getClipStart, loops back to timelineStart. Example: timelineStart 4,000,000 and handles at
     * 1,000,000 and 3,000,000 give the window [5,000,001, 6,998,000), so position 6,000,000 seeks
     * to 7,000,000.
     */
    private fun applyRangeSeek(timeUs: Long) {
        val leftPos = binding.rangeSeekbar.leftProgress
        val rightPos = binding.rangeSeekbar.rightProgress
        val startPos = activeClip.timelineStart + leftPos + 1
        // The 2000 µs margin means positions within 2 ms of the right handle play on without a
        // seek.
        val endPos = activeClip.timelineStart + rightPos - 2000
        if (timeUs < endPos && startPos <= timeUs) {
            viewModel.timeRangeProvider.seekTo(rightPos + activeClip.timelineStart)
            viewModel.timeRangeProvider.start()
        } else {
            if (timeUs >= viewModel.getClipStart(activeClip) + activeClip.timelineStart) {
                viewModel.timeRangeProvider.seekTo(activeClip.timelineStart)
                viewModel.timeRangeProvider.start()
            }
        }
        // The marker is set from the reported position, not from the seek target.
        binding.rangeSeekbar.setPlayProgress(timeUs - activeClip.timelineStart)
    }

    /**
     * Runs in keep mode. A position before the selection, by more than 2000 µs, or at or after the
     * right handle, seeks to the left handle, so playback loops inside the selection. Example:
     * timelineStart 4,000,000 and handles at 1,000,000 and 3,000,000 mean positions below
     * 4,998,000 or at 7,000,000 and above jump to 5,000,000.
     */
    private fun applyPreviewSeek(timeUs: Long) {
        val leftPos = binding.rangeSeekbar.leftProgress
        val rightPos = binding.rangeSeekbar.rightProgress

        if (timeUs < activeClip.timelineStart + leftPos - 2000 || timeUs >= (rightPos + activeClip.timelineStart)) {
            viewModel.timeRangeProvider.seekTo(leftPos + activeClip.timelineStart)
            viewModel.timeRangeProvider.start()
        } else {
            binding.rangeSeekbar.setPlayProgress(timeUs - activeClip.timelineStart)
        }
    }

    /**
     * Undoes what onResume set up: it unmutes the clip, and for non-curve clips it takes back the
     * actualInTime offset that onResume added to the player position. Called on cancel and when
     * onDone finds nothing changed.
     */
    private fun resetTrim() {
        viewModel.setClipMuted(activeClip, false)
        if (!activeClip.hasCurveData) {
            viewModel.timeRangeProvider.seekTo(viewModel.timeRangeProvider.currentPosition - activeClip.actualInTime)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The copy was never made, so the panel shows an error and closes before any view setup
        // reads activeClip.
        if (loadFailed) {
            Toast.makeText(view.context, "Error", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }
        // Used as the total-duration label and, for an untrimmed curve clip, as the right handle.
        val totalDurationUs = viewModel.getClipStart(activeClip)
        val speed = viewModel.speedOf(activeClip)
        // The strip spans 0 to playbackDuration/speed, the seekbar's whole coordinate range. Its
        // trim fields cover that full span, so the entire source is drawn.
        val timeLine = TimeLine(
            path = activeClip.displayPath,
            mimeType = activeClip.getMimeType(),
            startUs = 0,
            endUs = (activeClip.playbackDuration / speed).toLong(),
            trimStart = 0,
            trimEnd = (activeClip.playbackDuration / speed).toLong(),
            speed = speed
        )
        binding.rangeSeekbar.setTimeLine(
            timeLine
        )
        if (activeClip.hasCurveData) {
            // The total source time cut from both ends; zero means the curve clip is untrimmed.
            val tsuZero = activeClip.playbackDuration - (activeClip.outPoint - activeClip.inPoint)
            if (tsuZero == 0L) {
                binding.rangeSeekbar.leftProgress = 0
                binding.rangeSeekbar.rightProgress = totalDurationUs
            } else {
                // The products reduce to inPoint/playbackDuration for the left side and
                // outPoint/playbackDuration for the right, so the handles sit proportionally on
                // the scaled length. Example: D 10,000,000, in 2,000,000, out 8,000,000 and scaled
                // length 5,000,000 put the handles at 1,000,000 and 4,000,000.
                val scale = tsuZero / activeClip.playbackDuration.toDouble()
                val originStart = activeClip.inPoint / tsuZero.toDouble()
                val locStart = scale * originStart
                val originEnd = (activeClip.playbackDuration - activeClip.outPoint) / tsuZero.toDouble()
                val locEnd = originEnd * scale
                val inPoint = activeClip.playbackDuration / speed.toDouble()

                var leftProgress =  (inPoint * locStart).toLong()
                var rightProgress = (inPoint - locEnd * inPoint).toLong()
                binding.rangeSeekbar.leftProgress = leftProgress
                binding.rangeSeekbar.rightProgress = rightProgress
            }
        } else {
            // Without a curve the speed is uniform, so dividing by it maps source time to seekbar
            // time. Example: inPoint 2,000,000 at speed 2 gives 1,000,000.
            binding.rangeSeekbar.leftProgress = (activeClip.inPoint / speed).toLong()
            binding.rangeSeekbar.rightProgress = (activeClip.outPoint / speed).toLong()
        }

        updateTimeLabels()
        val totalDuration =
            TimeUtils.formatDuration(TimeUtil.toDisplayMillis(totalDurationUs), true)
        val originDurationLabel =
            TimeUtils.formatDuration(TimeUtil.toDisplayMillis((activeClip.playbackDuration / speed).toLong()), true)
        Log.i(TAG, "onViewCreated: originDurationUs=${activeClip.playbackDuration}, total=$totalDurationUs")
        // Replaces the duration that updateTimeLabels just wrote; the computed value returns on
        // the next handle move.
        binding.labelOne.text = totalDuration
        binding.labelThree.text = getString(R.string.origin_duration) + originDurationLabel
        val initProgress = viewModel.timeRangeProvider.currentPosition
        // Converts the player's timeline position into seekbar coordinates for the marker.
        binding.rangeSeekbar.setPlayProgress(initProgress - activeClip.timelineStart)
        binding.rangeSeekbar.setOnRangeChangedListener(object :
            TimeLineRangeSeekbar.OnRangeChangedListener {
            override fun onLeftProgressChanged(
                seekBar: TimeLineRangeSeekbar,
                progress: Long
            ) {
                updateTimeLabels()
            }

            override fun onPlayProgressChanged(
                seekBar: TimeLineRangeSeekbar,
                progress: Long
            ) {
                if (seeking) {
                    // A positive progress is sent 1 µs earlier. Example: progress 500 seeks to
                    // timelineStart+499, and progress 0 seeks to timelineStart.
                    val seekPos =
                        if (progress > 0) activeClip.timelineStart + progress - 1 else activeClip.timelineStart + progress
                    viewModel.timeRangeProvider.seekPreview(seekPos)
                }
            }

            override fun onStopTrackingTouch(seekBar: TimeLineRangeSeekbar) {
                val startPos = activeClip.timelineStart
                val endPos = startPos + (activeClip.playbackDuration / viewModel.speedOf(activeClip))
                val progress = seekBar.playProgress
                // -1 means keep the current position. In cut mode, a marker dropped at or beyond
                // the scaled length returns to the clip start. In keep mode, a marker at or past
                // the right handle returns to the left handle.
                val seekPos = if (seekBar.rangeMode == 0) {
                    if (progress + startPos >= endPos) {
                        startPos
                    } else -1L
                } else {
                    if (progress >= seekBar.rightProgress) {
                        startPos + seekBar.leftProgress
                    } else -1L
                }
                if (seekPos != -1L)
                    viewModel.timeRangeProvider.seekPreview(seekPos)
                viewModel.timeRangeProvider.resume()
                seeking = false
            }

            // Pausing here keeps playback from moving the marker while it is dragged.
            override fun onStartTrackingTouch(seekBar: TimeLineRangeSeekbar) {
                seeking = true
                viewModel.timeRangeProvider.pause()
            }

            override fun onRightProgressChanged(seekBar: TimeLineRangeSeekbar, progress: Long) {
                updateTimeLabels()
            }
        })
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                val modePos = tab.position
                // Tab 0 selects keep mode (1), and any other tab selects cut mode (0).
                binding.rangeSeekbar.rangeMode =
                    if (modePos == 0) 1 else 0
            }
        })
        // onClick acts only on EditorUiIds.iconEnd, so a thumbnail click does nothing unless the
        // view carries that id.
        binding.thumbnailView.setOnClickListener(this@TrimBottomFragment)

        launchWhenStarted {
            // Each position is dropped while dragging or before onResume has finished. Otherwise
            // it goes to the handler for the current mode.
            viewModel.editor.playbackPositions.collect { position ->
                if (!seeking && resumed) {
                    if (binding.rangeSeekbar.rangeMode == 0) {
                        applyRangeSeek(position.time)
                    } else {
                        applyPreviewSeek(position.time)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (!loadFailed) {
            // Pairs with the setClipEnabled(true) call in onResume.
            viewModel.setClipEnabled(activeClip, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loadFailed) {
            viewModel.setClipEnabled(activeClip, true)
            viewModel.setClipMuted(activeClip, true)
            if (!activeClip.hasCurveData) {
                // A position outside the clip's span starts at timelineStart + actualInTime; one
                // inside it is shifted by actualInTime. Example: timelineStart 4,000,000,
                // getClipStart 3,000,000 and actualInTime 1,000,000 map 8,000,000 to 5,000,000 and
                // 5,500,000 to 6,500,000.
                var seekPositionUs: Long = if (viewModel.timeRangeProvider.currentPosition
                    < activeClip.timelineStart || viewModel.timeRangeProvider.currentPosition
                        >= activeClip.timelineStart + viewModel.getClipStart(activeClip)
                ) {
                    activeClip.actualInTime + activeClip.timelineStart
                } else {
                    viewModel.timeRangeProvider.currentPosition + activeClip.actualInTime
                }
                viewModel.timeRangeProvider.seekTo(seekPositionUs)
            } else {
                // Curve clips always restart from the clip's timeline start.
                viewModel.timeRangeProvider.seekTo(activeClip.timelineStart)
            }
            // Set after the seek, so the collector never acts on positions from before it.
            resumed = true
        }
    }

    override fun onClick(v: View) {
        if (v.id == EditorUiIds.iconEnd) {
            onDone()
        }
    }

    override fun onConfirm() {
        onDone()
    }

    override fun onCancel() {
        // Restores playback state and leaves without recording any edit.
        resetTrim()
        findNavController().popBackStack()
    }

    override fun onDone() {
        val speed = viewModel.speedOf(activeClip)
        // Both handles are in seekbar units, which is source time divided by speed.
        val startPos = binding.rangeSeekbar.leftProgress
        val endPos = binding.rangeSeekbar.rightProgress
        // Range mode 0 cuts the selected range out by splitting the clip; otherwise the clip is trimmed to it.
        if (binding.rangeSeekbar.rangeMode == 0) {
            // The copy gets a fresh key. It becomes the part before the cut, and activeClip
            // becomes the part after it.
            val newClip = MediaClip2(HistoryKey(), activeClip)
            if (activeClip.hasCurveData) {
                // preDiff is the scaled length after the right handle. scale is the share of the
                // kept length that lies before the cut. Example: scaled length 5,000,000 with
                // handles at 1,000,000 and 4,000,000 gives preDiff 1,000,000 and scale 0.5.
                val preDiff = activeClip.playbackDuration / speed - endPos
                val scale = startPos / (startPos + preDiff).toLong().toFloat()
                val points1 = mutableListOf<PointF>()
                val points2 = mutableListOf<PointF>()
                val config = activeClip.curveConfig
                // The cut position expressed as an x coordinate on the curve view.
                val mergeX = CurveUtils.fractionToX(config, scale)
                // Split the speed curve's points at the cut position
                for (index in activeClip.pointView.indices) {
                    val point = activeClip.pointView[index]
                    if (index < activeClip.pointView.size -1) {
                        val nextPoint = activeClip.pointView[index + 1]
                        // The cut falls clearly between two points, at least two radii from each.
                        // An interpolated point becomes the end of the first half and the start of
                        // the second.
                        if (mergeX > point.x + config.pointRadius * 2 && mergeX < nextPoint.x - config.pointRadius * 2) {
                            val mergePoint = CurveUtils.getCurvePointAt(activeClip.pointView, mergeX)
                            for (subIndex in 0..index) {
                                val sub = activeClip.pointView[subIndex]
                                points1.add(PointF(sub.x, sub.y))
                            }
                            if (mergePoint != null) {
                                points1.add(PointF(mergePoint.x, mergePoint.y))
                                points2.add(PointF(mergePoint.x, mergePoint.y))
                            }
                            for (subIndex in index + 1 until activeClip.pointView.size) {
                                val sub = activeClip.pointView[subIndex]
                                points2.add(PointF(sub.x, sub.y))
                            }
                            break
                        } else if (mergeX in point.x - config.pointRadius * 2..point.x + config.pointRadius * 2) {
                            if (index == 0) {
                                val mergePoint = PointF(point.x + config.pointRadius * 2, point.y)
                                points1.add(PointF(point.x, point.y))
                                points1.add(mergePoint)
                                for (sub in activeClip.pointView) {
                                    points2.add(PointF(sub.x, sub.y))
                                }
                            } else {
                                for (subIndex in 0..index) {
                                    val sub = activeClip.pointView[subIndex]
                                    points1.add(PointF(sub.x, sub.y))
                                }
                                for (subIndex in index until activeClip.pointView.size) {
                                    val sub = activeClip.pointView[subIndex]
                                    points2.add(PointF(sub.x, sub.y))
                                }
                            }
                            break
                        } else if (mergeX in (nextPoint.x - config.pointRadius * 2)..(nextPoint.x + config.pointRadius * 2)) {
                            if (index == activeClip.pointView.size - 2) {
                                val mergePoint =
                                    PointF(nextPoint.x - config.pointRadius * 2, nextPoint.y)
                                for (sub in activeClip.pointView) {
                                    points1.add(PointF(sub.x, sub.y))
                                }
                                points2.add(mergePoint)
                                points2.add(PointF(nextPoint.x, nextPoint.y))
                            } else {
                                for (subIndex in 0..index + 1) {
                                    val sub = activeClip.pointView[subIndex]
                                    points1.add(PointF(sub.x, sub.y))
                                }
                                for (subIndex in index + 1 until activeClip.pointView.size) {
                                    val sub = activeClip.pointView[subIndex]
                                    points2.add(PointF(sub.x, sub.y))
                                }
                            }
                            break
                        }
                    }
                }
                // Stretch each half back over the full curve width
                if (points1.size > 1) {
                    // Scales every point but the first so the last one lands at width minus
                    // margin. Example: last x 300 and target 600 double each x.
                    val originScale = (config.width - config.viewMarginHorizontal) / points1[points1.size - 1].x
                    for (index in 1 until points1.size) {
                        val point = points1[index]
                        point.x = point.x * originScale
                    }
                }
                if (points2.size > 1) {
                    // Maps the first point to the left margin and spreads the others by their
                    // fraction of the original span. The last point is outside the loop and keeps
                    // its x.
                    val startX = points2[0].x
                    val originX = points2[points2.size - 1].x - startX
                    val originSpan = config.width - config.viewMarginHorizontal * 2
                    for (index in 0 until  points2.size - 1) {
                        val fraction = (points2[index].x - startX) /  originX
                        points2[index].x = config.viewMarginHorizontal + fraction * originSpan
                    }
                }
                val newParam = CurveUtils.buildCurveSegments(config, points1)
                val secondParam = CurveUtils.buildCurveSegments(config, points2)
                // Each half gets its own speed from its curve. startTs becomes the first clip's
                // source length, and endTs is where the second part starts in the source. Example:
                // startPos 1,000,000 at speed1 2 gives outPoint 2,000,000.
                val speed1 = viewModel.calculateSpeed(activeClip, newParam)
                val speed2 = viewModel.calculateSpeed(activeClip, secondParam)
                val startTs = (startPos * speed1).toLong()
                val endTs = (activeClip.playbackDuration - preDiff * speed2).toLong()
                newClip.inPoint = 0
                newClip.outPoint = startTs
                newClip.speed = activeClip.speed
                // The transition is cleared on the new first part.
                newClip.transition = null
                newClip.replaceParameters(newParam)
                newClip.replacePoints(points1)

                activeClip.inPoint = endTs
                activeClip.outPoint = activeClip.playbackDuration
                activeClip.replaceParameters(secondParam)
                activeClip.replacePoints(points2)
                // Listed in the same order as the clips below: the new first part and the updated
                // activeClip.
                val actions = listOf(
                    EditCommand.ActionType.UpsetAction(),
                    EditCommand.ActionType.UpdateAction
                )
                val clips = listOf(newClip, activeClip)
                viewModel.applyClipActions(
                    clips = clips,
                    actions = actions,
                    target = RecordTarget.MainStack(EditFeature.TRIM.title)
                )
            } else {
                newClip.inPoint = 0
                // Uses the clip's own speed field instead of speedOf. Example: handles 1,000,000
                // and 4,000,000 at speed 2 give the first part out 2,000,000 and the second part
                // in 8,000,000.
                newClip.outPoint = (startPos * activeClip.speed).toLong()
                newClip.speed = activeClip.speed
                newClip.transition = null
                newClip.replaceParameters(emptyList())
                newClip.replacePoints(emptyList())
                activeClip.inPoint = (endPos * activeClip.speed).toLong()
                activeClip.outPoint = activeClip.playbackDuration
                val actions = listOf(
                    EditCommand.ActionType.UpsetAction(),
                    EditCommand.ActionType.UpdateAction
                )
                val clips = listOf(newClip, activeClip)
                viewModel.applyClipActions(
                    clips = clips,
                    actions = actions,
                    target = RecordTarget.MainStack(EditFeature.TRIM.title)
                )
            }
        } else {
            // The label lets an unchanged trim skip recording and still reach the ad and
            // popBackStack below.
            run update@{
                if (activeClip.hasCurveData) {
                    val originDurationUs = (activeClip.playbackDuration / speed).toDouble()
                    // The source time to remove is split between the two ends in proportion to the
                    // handle gaps. Example: D 10,000,000, speed 2 and handles 1,000,000/4,000,000
                    // give 0.2 and 0.2, scaleSum 4,000,000, in 2,000,000 and out 8,000,000. With
                    // both handles at the ends, 0/0 gives NaN, and NaN.toLong() is 0.
                    val scaleLeft = startPos / originDurationUs
                    val scaleRight = 1 - (endPos / originDurationUs)
                    val scaleSum = (endPos - startPos).let {
                        (it * viewModel.speedOf(activeClip)).toLong()
                    }.let {
                        (activeClip.playbackDuration - it).toDouble()
                    }
                    val scaleTotal = scaleLeft + scaleRight
                    val timelineStart = (scaleLeft / scaleTotal * scaleSum).toLong()
                    val duration = activeClip.playbackDuration - (scaleRight / scaleTotal * scaleSum).toLong()
                    // Equal points mean nothing changed, so playback is restored and no edit is
                    // recorded.
                    if (timelineStart == activeClip.inPoint && duration == activeClip.outPoint) {
                        resetTrim()
                        return@update
                    }
                    activeClip.inPoint = timelineStart
                    activeClip.outPoint = duration
                } else {
                    // Uniform speed, so multiplying undoes the division from onViewCreated.
                    // Example: left 1,000,000 at speed 2 gives inPoint 2,000,000.
                    val timelineStart = (startPos * speed).toLong()
                    val duration = (endPos * speed).toLong()
                    if (timelineStart == activeClip.inPoint && duration == activeClip.outPoint) {
                        resetTrim()
                        return@update
                    }
                    activeClip.inPoint = timelineStart
                    activeClip.outPoint = duration
                }
                // Records one update on the main stack, labelled with the trim feature title.
                viewModel.applyClipAction(
                    clip = activeClip,
                    action = EditCommand.ActionType.UpdateAction,
                    target = RecordTarget.MainStack(EditFeature.TRIM.title)
                )
            }
        }
        val context = requireContext()
        // Reached by every confirm path, including an unchanged trim.
        uiExtension.showInterstitialAd(
            context,
            "video_trim_confirm"
        )
        findNavController().popBackStack()
    }

    companion object {
        /**
         * Tag for the log line in onViewCreated.
         */
        private val TAG = TrimBottomFragment::class.java.simpleName
    }
}
