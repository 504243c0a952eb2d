package com.fenvaro.video.editor.common.ui.bottom

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.layer.MediaClip2
import app.overlay.TimeLine
import app.timeline3.TimeLineManager
import app.ui.binding2.SpeedEditBinding
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView
import com.fenvaro.video.editor.common.ui.widget.SpeedCurveView
import com.fenvaro.video.editor.common.ui.widget.TrackProgressView
import com.fenvaro.video.editor.controller.EditorViewModel
import com.fenvaro.video.editor.controller.VideoEditor
import jalnetro.ClipCommand2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

/*
 * What the speed panel (SpeedBottomFragment) names and the tree does not have under those names
 * (written for the panel).
 */

// The speed panel's views under the names the panel uses; SpeedEditBinding binds them under its
// own (layout speed_edit.xml: the reset button is the binding's panel, the key-point button its row).
val SpeedEditBinding.curveSpeedView: SpeedCurveView get() = speedCurveView
val SpeedEditBinding.trackProgressView: TrackProgressView get() = progressView
val SpeedEditBinding.timelineView: TimeLineThumbView get() = thumbView
val SpeedEditBinding.constraintPlay: LinearLayoutCompat get() = panel
val SpeedEditBinding.imageOtherCurve: AppCompatImageView get() = iconView
val SpeedEditBinding.textOtherCurve: AppCompatTextView get() = titleText
val SpeedEditBinding.buttonLayout: LinearLayoutCompat get() = row
val SpeedEditBinding.pointImage: AppCompatImageView get() = startIcon
val SpeedEditBinding.pointText: AppCompatTextView get() = valueText
val SpeedEditBinding.buttonConfirm: AppCompatImageView get() = endIcon
val SpeedEditBinding.layoutStandardSpeed: FrameLayout get() = speedFrame
val SpeedEditBinding.curveCover: FrameLayout get() = rangeFrame
val SpeedEditBinding.layoutCurve: FrameLayout get() = curveFrame
val SpeedEditBinding.standardText: AppCompatTextView get() = labelText1
val SpeedEditBinding.expressionText: AppCompatTextView get() = labelText2
val SpeedEditBinding.standardMarkText: AppCompatTextView get() = labelText3
val SpeedEditBinding.timeStart: AppCompatTextView get() = labelText4
val SpeedEditBinding.timeEnd: AppCompatTextView get() = labelText5

/** The curve view's cursor state and progress (0..1 of the clip) as the panel reads them. */
val SpeedCurveView.isCursorBetweenPoints: Boolean get() = isCursorBetweenPoints()
val SpeedCurveView.isCursorOnPoint: Boolean get() = isCursorOnPoint()
val SpeedCurveView.progress: Float get() = getProgress()

/**
 * Shows the clips' thumbnails in one strip across the view: the whole of the clips' time fits its
 * width (one square cell per thumbnail).
 */
fun TimeLineThumbView.setTimeLines(timeLines: MutableList<TimeLine>) {
    val cell = (if (height > 0) height else (40 * resources.displayMetrics.density).toInt()).coerceAtLeast(1)
    val cells = (width / cell).coerceAtLeast(1)
    val total = timeLines.sumOf { (it.trimEnd - it.trimStart).coerceAtLeast(0) }.coerceAtLeast(1)
    val manager = TimeLineManager(context, cell.toFloat(), cell.toFloat(), true, (total / cells).coerceAtLeast(1))
    manager.setTimeLines(timeLines, cell)
    if (layoutManager == null) layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    setTimeLineAdapterWrapper(manager)
}

/**
 * The clip's mean speed (source time per timeline time): its speed curve's when it has one, else
 * its constant speed. Timeline lengths times this give source lengths.
 */
fun EditorViewModel.getClipAlpha(clip: MediaClip2): Float =
    if (clip.hasCurveData) calculateSpeed(clip, clip.parameterView) else speedOf(clip)

/** The timeline time (µs from the clip's start) at which sourceOffsetUs of its kept range plays. */
fun EditorViewModel.getClipTimestamp(clip: MediaClip2, sourceOffsetUs: Long): Long =
    (sourceOffsetUs / getClipAlpha(clip)).toLong()

/**
 * The panel leaves the preview (paused): playback stops and the range it pinned is let go; the
 * panel pins it again when it comes back.
 */
fun EditorViewModel.releaseEditor() {
    pause()
    if (pinnedRange != null) pinPaybackTimeRange(null)
}

/** Main-track clip edits that change a clip's length on the timeline (speed or kept range). */
fun VideoEditor.rangeState(): Flow<ClipCommand2> = commandEvents.filterIsInstance<ClipCommand2>()
    .filter { it.type == ClipCommand2.Type.SPEED || it.type == ClipCommand2.Type.TimeInterval }
