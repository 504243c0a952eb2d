package com.fenvaro.timeline.rangeview

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.layOut

/**
 * The trim widgets: the handles of a thumbnail's range select and trim a range (never closer than
 * the minimum, never outside the limits), the seek line stays inside it, and the max-selected strip
 * pulls its window back to the end of a long video.
 */
@RunWith(RobolectricTestRunner::class)
class RangeThumbViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<Triple<DragMode?, Float, Float>>()
    private val listener = object : RangeView.RangeDraggingListener {
        override fun onDraggingChanged(draggingState: DragMode?, maxValue: Float, minValue: Float, leftValue: Float, rightValue: Float, seekValue: Float, seekPosition: Float) {
            events += Triple(draggingState, leftValue, rightValue)
        }
    }

    /** 1080 px wide: 40 px handles each side, so the track is x 40..1040. */
    private fun <T : View> laidOut(view: T): T {
        activity.setContentView(view)
        layOut(view, 1080)
        return view
    }

    private fun drag(view: View, vararg xs: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs.first(), 100f, 0))
        xs.drop(1).forEach { view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, it, 100f, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, xs.last(), 100f, 0))
    }

    @Test
    fun handlesTrimTheRange() {
        val view = laidOut(RangeSingleThumbView(activity))
        view.setRangeLimits(0f, 10_000f, 1_000f)
        view.setRange(2_000f, 8_000f, true)
        view.setRangeDraggingChangeListener(listener)
        assertEquals(240f, view.toRangeValue(2_000f))

        // Left handle (x 200..240) dragged to x 540 = 5 s.
        drag(view, 230f, 540f)
        assertEquals(Triple(DragMode.DRAGGING_LEFT_TOGGLE, 5_000f, 8_000f), events[events.size - 3])
        assertEquals(Triple(DragMode.DRAGGING_RANGE_END, 5_000f, 8_000f), events[events.size - 2])
        assertEquals(Triple(DragMode.NO_DRAGGING, 5_000f, 8_000f), events.last())

        // Right handle (x 840..880) dragged to x 1040 = 10 s.
        drag(view, 850f, 1040f)
        assertEquals(Triple(DragMode.DRAGGING_RANGE_END, 5_000f, 10_000f), events[events.size - 2])
    }

    @Test
    fun rangeKeepsItsMinimumAndLimits() {
        val view = laidOut(RangeSingleThumbView(activity))
        view.setRangeLimits(0f, 10_000f, 1_000f)
        view.setRange(2_000f, 8_000f, true)
        view.setRangeDraggingChangeListener(listener)

        // The left handle pushed past the right one stops a minimum range (1 s) before it.
        drag(view, 230f, 1000f)
        assertEquals(Triple(DragMode.DRAGGING_RANGE_END, 7_000f, 8_000f), events[events.size - 2])
        // Values outside the limits are pulled in.
        view.setRange(-500f, 20_000f, false)
        drag(view, 500f)
        assertEquals(Triple(DragMode.DRAGGING_SEEK_END, 0f, 10_000f), events[events.size - 2])

        // Not cuttable: the handle no longer moves.
        events.clear()
        view.setCuttable(false)
        drag(view, 20f, 500f)
        assertTrue(events.isEmpty())
    }

    @Test
    fun longVideoWindowIsPulledBackToItsEnd() {
        val view = laidOut(RangeMaxSelectedThumbView(activity))
        var loaded: Boolean? = null
        // 90 s video, 60 s window from 50 s: the window would pass the end, so it becomes 30..90 s.
        view.loadVideo("/missing/video.mp4", 90_000L, 50_000L, 80_000L) { loaded = it }
        val deadline = System.currentTimeMillis() + 5_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertFalse(loaded!!)
        val range = view.getChildAt(1) as RangeView
        assertEquals(30_000f, range.minValue)
        assertEquals(90_000f, range.maxValue)
        assertEquals(50_000f, range.currentLeftValue)
        assertEquals(80_000f, range.currentRightValue)
    }

    @Test
    fun aFailedThumbnailIsTriedAgainOutsideGlidesCallback() {
        val view = laidOut(RangeThumbView(activity))
        view.loadThumbs("/missing/clip.mp4", 0, 4_000)
        // The failed load and its retry run on the main looper (Glide refuses a load started in its callback).
        val deadline = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
