/*
 * Tests TimeLineSeekbar in a 600x200 frame of a plain activity. Setting a progress value from code
 * moves the playhead without calling the listener, while a slow finger drag on the thumbnail strip
 * calls start, changed and end, and the last reported time equals timeLineProgress. The second
 * test checks that a 90.5 s clip shows one visible timestamp formatted as minutes, seconds and
 * tenths. Times are in microseconds throughout.
 */
package com.fenvaro.media.matrix.ui.seekbar.timeline

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.overlay.TimeLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import seekbar.TimeLineProgressListener

/** The editor's main-track seekbar: dragging the thumbnail strip reports the playhead time, playback moves it. */
@RunWith(RobolectricTestRunner::class)
class TimeLineSeekbarTest {

    @Test
    fun draggingTheStripReportsThePlaybackPosition() {
        // setup takes the activity through create, start and resume, so the seekbar is attached
        // and can lay out.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seekbar = TimeLineSeekbar(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(seekbar, ViewGroup.LayoutParams(600, 200))
        })
        // Two clips of 9 s and 6 s: 15 s of timeline.
        seekbar.setTimeLines(
            mutableListOf(
                TimeLine("a", "/sdcard/a.jpg", "image/jpeg", 0, 9_000_000, 0, 9_000_000),
                TimeLine("b", "/sdcard/b.jpg", "image/jpeg", 0, 6_000_000, 0, 6_000_000)
            )
        )
        // Lets the work that setTimeLines queued on the main looper run before the duration is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // 9,000,000 + 6,000,000 µs: the clip lengths add up.
        assertEquals(15_000_000L, seekbar.timeLinesDuration)

        val reported = mutableListOf<Long>()
        var started = false
        var ended = false
        seekbar.setOnTimeLineProgressChangeListener(object : TimeLineProgressListener {
            override fun onTimeLineProgressStart() { started = true }
            override fun onTimeLineProgressChanged(progress: Long) { reported += progress }
            override fun onTimeLineProgressEnd() { ended = true }
        })

        // Playback moves the playhead without reporting it back as a drag.
        seekbar.setTimeLineProgress(3_000_000)
        assertEquals(3_000_000L, seekbar.timeLineProgress)
        // A progress value set from code is never sent to the listener.
        assertTrue(reported.isEmpty())

        // The finger drags the strip 80 px to the left, slowly (no fling).
        val strip = seekbar.timeLineThumbView
        val down = SystemClock.uptimeMillis()
        var x = 400f
        // All events share the same down time; the strip receives them directly.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50f, 0))
        // Eight moves of 10 px, 500 ms apart: 80 px to the left over 4 s, slow enough not to
        // fling.
        for (i in 1..8) {
            x -= 10f
            strip.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 500L, MotionEvent.ACTION_MOVE, x, 50f, 0))
        }
        // The finger lifts at x = 320, 5 s after touching down.
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000L, MotionEvent.ACTION_UP, x, 50f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(started)
        assertTrue(ended)
        assertTrue(reported.isNotEmpty())
        // The playhead moved later in time by the strip's scroll, and the last report is where it stands.
        val last = reported.last()
        // Dragging left moves the playhead past the 3 s set above, but it cannot go beyond the 15
        // s total.
        assertTrue("playhead at $last", last > 3_000_000L && last < 15_000_000L)
        assertEquals(seekbar.timeLineProgress, last)
        // The playhead is still within the first clip, which covers the first 9 s.
        assertEquals(0, seekbar.findIndexByTime(last))
    }

    @Test
    fun theFirstThumbnailShowsTheClipsLengthToATenthOfASecond() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seekbar = TimeLineSeekbar(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(seekbar, ViewGroup.LayoutParams(600, 200)) })
        // 90,500,000 µs is 90.5 s, which should be shown as 01:30.5.
        seekbar.setTimeLines(mutableListOf(TimeLine("a", "/sdcard/a.jpg", "image/jpeg", 0, 90_500_000, 0, 90_500_000)))
        shadowOf(Looper.getMainLooper()).idle()
        val strip = seekbar.timeLineThumbView
        // Collects the timestamp view from each thumbnail and keeps only the visible ones;
        // thumbnails without one give null, which the filter drops.
        val shown = (0 until strip.childCount).map { strip.getChildAt(it).findViewById<TextView>(resources.ViewIds.tvTimestamp) }
            .filter { it?.visibility == View.VISIBLE }
        // Exactly one thumbnail shows its timestamp.
        assertEquals(listOf("01:30.5"), shown.map { it.text.toString() })
    }
}
