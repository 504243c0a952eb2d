/*
 * Exercises the speed panel on the editor's first clip. It covers a constant speed set by dragging
 * the standard slider and the cap that keeps a clip at least 1.1 s long. It also covers a curve
 * speed set by dragging the curve's first point, either straight into the curve view or through
 * the window's root view. openSpeedPanel waits until every clip has an outPoint before tapping
 * Speed, so clip lengths are known. The tests read lengths through getClipStart in microseconds.
 * The end icon returns to the home panel, where the timeline entry and the total-duration text are
 * checked against those same values.
 */
package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.canvas.EditFeature
import app.util.TimeUtil
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.widget.SpeedRangeView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import testsupport.idle
import testsupport.panel
import testsupport.tapAtPlace
import testsupport.tapTool
import testsupport.waitFor

/** The speed panel opened from the home tool strip: the standard slider sets a clip's constant speed. */
@RunWith(RobolectricTestRunner::class)
class SpeedPanelTest {
    @get:Rule
    val editors = EditorRule()

    /** Drags the slider to fraction of its track and lets go. */
    private fun drag(slider: SpeedRangeView, fraction: Float) {
        // A fixed width of 1000 px makes the slider's track independent of the test screen. Laying
        // it out at the origin makes the event's x a view coordinate.
        slider.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        slider.layout(0, 0, 1000, slider.measuredHeight)
        val pad = slider.resources.getDimension(com.fenvaro.video.editor.common.ui.DimenRes.speed_range_horizontal_padding)
        // The fraction is mapped onto the track between the two paddings; for example, with a 50
        // px padding, 0.3 gives 50 + 0.3 × 900 = 320 px.
        val x = pad + fraction * (1000 - 2 * pad)
        val t = SystemClock.uptimeMillis()
        // Down, move and up all share one time and one point, so the slider takes its value from
        // that single x; y = 10 only needs to fall inside the view.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0))
        }
        idle()
    }

    private fun openSpeedPanel(): Pair<VideoEditorFragment, View> {
        val editor = editors.open()
        // Every clip needs an outPoint before Speed is tapped, since the speed cap and the length
        // checks depend on the clip's span.
        waitFor { editor.editorViewModel.clips.all { it.outPoint > 0 } }
        tapTool(editor, EditFeature.SPEED)
        waitFor { panel(editor) is SpeedBottomFragment }
        return editor to (panel(editor) as SpeedBottomFragment).requireView()
    }

    @Test
    fun standardSpeedIsSetOnTheClip_andUndoes() {
        val (editor, view) = openSpeedPanel()
        val vm = editor.editorViewModel
        // The key is kept so the clip can be looked up again after the edit; the clip object read
        // here is not reused.
        val key = vm.clips.first().key
        // Halfway between the 1x and 2x ticks: 1.5x.
        drag(view.findViewById(EditorUiIds.speedRangeView), 0.3f)
        // The end icon closes the panel, and the test waits until the home panel is back.
        view.findViewById<View>(EditorUiIds.speedEndIcon).performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        val clip = vm.findClip(key)!!
        assertEquals(1.5f, clip.speed, 0.01f)
        // The 2 s video now lasts about 1.33 s on the timeline.
        assertEquals(1_333_333.0, vm.getClipStart(clip).toDouble(), 20_000.0)
        // The tolerance of 0 requires undo to restore exactly 1x.
        vm.undo()
        idle()
        assertEquals(1f, vm.findClip(key)!!.speed, 0f)
    }

    @Test
    fun speedThatLeavesLessThan1_1SecondsIsCapped() {
        val (editor, view) = openSpeedPanel()
        val vm = editor.editorViewModel
        val key = vm.clips.first().key
        // 2x would leave the 2 s video 1 s long: the speed is held at 2 / 1.1.
        drag(view.findViewById(EditorUiIds.speedRangeView), 0.4f)
        val clip = vm.findClip(key)!!
        // The cap sets speed to the source span over 1.1 s; with inPoint 0 and outPoint 2_000_000
        // this is 2_000_000 / 1_100_000 ≈ 1.818.
        assertEquals((clip.outPoint - clip.inPoint) / 1.1e6f, clip.speed, 0.001f)
        assertEquals(1_100_000.0, vm.getClipStart(clip).toDouble(), 1_000.0)
    }

    @Test
    fun aSpeedCurveSetsTheClipsLengthOnTheTimeline() {
        val (editor, view) = openSpeedPanel()
        val vm = editor.editorViewModel
        val key = vm.clips.first().key
        // The curve tab; the user drags the curve's start point up (faster at the start).
        view.findViewById<View>(EditorUiIds.speedLabelText2).performClick()
        idle()
        val curve = view.findViewById<com.fenvaro.video.editor.common.ui.widget.SpeedCurveView>(EditorUiIds.speedCurveView)
        // Measuring and laying out the curve gives its points view coordinates before they are
        // read.
        curve.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        curve.layout(0, 0, 1000, curve.measuredHeight)
        // The private points list is read by reflection; its first element is the start point, in
        // the curve view's coordinates.
        @Suppress("UNCHECKED_CAST")
        val start = (com.fenvaro.video.editor.common.ui.widget.SpeedCurveView::class.java.getDeclaredField("points")
            .apply { isAccessible = true }.get(curve) as List<android.graphics.PointF>).first()
        val (x, y) = start.x to start.y
        val t = SystemClock.uptimeMillis()
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Screen y grows downwards, so lowering y by a quarter of the height drags the start point
        // up.
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - curve.height / 4f, 0))
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - curve.height / 4f, 0))
        idle()
        view.findViewById<View>(EditorUiIds.speedEndIcon).performClick()
        waitFor { panel(editor) is HomeBottomFragment }

        // The 2 s video plays faster for a while: it is shorter on the timeline, and the picture follows it there.
        val clip = vm.findClip(key)!!
        val length = vm.getClipStart(clip)
        org.junit.Assert.assertTrue(clip.hasCurveData && length < 1_950_000L)
        // The second clip must come to start where the shortened first clip ends, within 50 ms.
        waitFor { Math.abs(vm.clips[1].timelineStart - length) < 50_000L }
        assertEquals(length.toDouble(), vm.clips[1].timelineStart.toDouble(), 50_000.0)
        // The home timeline shows the clip at that length, and its total is the project's.
        val bar = (panel(editor) as HomeBottomFragment).viewBinding
        // single() throws unless exactly one home timeline entry carries this clip's key.
        val entry = bar.timeLineSeekbar.timeLines.single { it.id == key.value }
        assertEquals(length.toDouble(), entry.trimDuration.toDouble(), 1_000.0)
        // The expected total text is the sum of every clip's length, passed through normalize and
        // then formatDuration, as the panel shows it.
        val total = vm.clips.sumOf { vm.getClipStart(it) }
        assertEquals(TimeUtils.formatDuration(TimeUtil.normalize(total), true), bar.totalDurationTextView.text.toString())
    }

    /** A finger on the curve's start point, dragged up through the window, is the curve's, not the bottom place's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aCurvePointDraggedByAFingerOnTheWindowShortensTheClip() {
        val (editor, view) = openSpeedPanel()
        val key = editor.editorViewModel.clips.first().key
        tapAtPlace(view.findViewById(EditorUiIds.speedLabelText2))
        val curve = view.findViewById<com.fenvaro.video.editor.common.ui.widget.SpeedCurveView>(EditorUiIds.speedCurveView)
        @Suppress("UNCHECKED_CAST")
        val start = (com.fenvaro.video.editor.common.ui.widget.SpeedCurveView::class.java.getDeclaredField("points")
            .apply { isAccessible = true }.get(curve) as List<android.graphics.PointF>).first()
        // The point is moved into window coordinates by adding the curve's position in the window.
        val at = IntArray(2).also { curve.getLocationInWindow(it) }
        val (x, y) = at[0] + start.x to at[1] + start.y
        val t = SystemClock.uptimeMillis()
        // Six events 20 ms apart each lift the finger by a sixteenth of the curve's height, 5/16
        // in all. They go to the root view, so the window's own touch routing decides which view
        // takes them.
        for (i in 0..5) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 5) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            curve.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y - i * curve.height / 16f, 0))
        }
        idle()
        tapAtPlace(view.findViewById(EditorUiIds.speedEndIcon))
        waitFor { panel(editor) is HomeBottomFragment }
        val clip = editor.editorViewModel.findClip(key)!!
        // As in the direct drag, the curve must be set and the clip must play shorter than 1.95 s.
        org.junit.Assert.assertTrue(clip.hasCurveData && editor.editorViewModel.getClipStart(clip) < 1_950_000L)
    }
}
