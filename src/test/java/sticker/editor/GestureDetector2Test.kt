/*
 * Drives GestureDetector2 with hand-built MotionEvents under Robolectric and checks what its
 * listener hears. A two-finger turn across the angle seam must give exactly one small rotation,
 * and a cancelled touch must end as a release without a tap. JUnit makes a new instance per test,
 * so both recording lists start empty.
 */
package sticker.editor

import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GestureDetector2Test {
    private val calls = ArrayList<String>()
    private val rotations = ArrayList<Float>()
    /**
     * Only onRotate, onTouchUp and onTap record anything, and onDown answers true.
     */
    private val detector = GestureDetector2(RuntimeEnvironment.getApplication(), object : GestureDetector2.GestureListener {
        override fun onDown(x: Float, y: Float) = true
        override fun onDrag(dx: Float, dy: Float) {}
        override fun onScale(x: Float, y: Float) {}
        override fun onRotate(delta: Float) { rotations.add(delta) }
        override fun onTouchUp(x: Float, y: Float) { calls.add("up") }
        override fun onTap(x: Float, y: Float) { calls.add("tap") }
    })

    /**
     * Builds one event with a finger for each x, y pair, with pointer ids equal to their index, so
     * 100, 100, 200, 99 gives two fingers.
     */
    private fun event(action: Int, vararg xy: Float): MotionEvent {
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        return MotionEvent.obtain(0L, 10L, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun turningPastTheLeftAxis_rotatesByTheSmallChange() {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        // The second finger (pointer index 1) goes down 100 px to the right of the first and one
        // pixel above its height.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 100f, 200f, 99f))
        // The line between the fingers turns by about 1 degree across the -180/180 seam.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 100f, 200f, 101f))
        assertEquals(1, rotations.size)
        // Going from 1 px above to 1 px below over 100 px turns the line by about 1.15 degrees, so
        // a result near 358 would fail the 5-degree bound.
        assertTrue(rotations[0].toString(), Math.abs(rotations[0]) < 5f)
    }

    @Test
    fun cancelledTouch_isReleasedNotTapped() {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10f, 10f))
        detector.onTouchEvent(event(MotionEvent.ACTION_CANCEL, 10f, 10f))
        assertEquals(listOf("up"), calls)
    }
}
