/*
 * Builds a plain white 800 x 400 picture, opens it in a single-picture editor, and checks the
 * doodle panel from colour choice through to the saved file. The draw helper turns picture
 * fractions into touch points on the preview, and idle advances the main looper after each step.
 * Two strokes are drawn, the second is undone and the panel is confirmed. The saved bitmap must
 * then show the chosen blue on the first stroke's row and plain white on the undone stroke's row.
 */
package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The doodle brush (BrushCategoryFragment) on a single picture: coloured strokes, undo, kept on save. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorDoodleTest {

    /**
     * A white picture means any coloured pixel in the output can only come from a stroke. The
     * launcher's start is only recorded on the caller, so its intent is taken from the caller's
     * shadow and used to build the editor.
     */
    private fun openEditor(): PhotoEditorActivity {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "white.png")
        file.outputStream().use { Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorLauncher.Builder(caller).setImagePath(file.path).setStyle("default").setSingleMode(true).build().start()
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * idleFor moves the looper clock 20 ms ahead, so tasks posted with short delays run as well as
     * those already due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Drags across the preview at height y between two x positions, as fractions of the picture. */
    private fun draw(editor: PhotoEditorActivity, fromX: Float, toX: Float, y: Float) {
        val preview = editor.findViewById<ImageView>(R.id.editor_preview)
        val d = preview.drawable
        // Maps a fraction of the drawable into view coordinates: scale by the intrinsic size,
        // apply the image matrix, then add the padding. For an 800 px wide drawable, fx 0.2 starts
        // at x 160 before the matrix.
        fun at(fx: Float): FloatArray {
            val p = floatArrayOf(fx * d.intrinsicWidth, y * d.intrinsicHeight)
            Matrix(preview.imageMatrix).mapPoints(p)
            return floatArrayOf(p[0] + preview.paddingLeft, p[1] + preview.paddingTop)
        }
        // Down, one move through the midpoint, then up, all at the same height, gives one straight
        // stroke; the event times 0, 10 and 20 keep them in order.
        val a = at(fromX); val m = at((fromX + toX) / 2); val b = at(toX)
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a[0], a[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, m[0], m[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, b[0], b[1], 0))
        idle()
    }

    private fun saved(editor: PhotoEditorActivity): Bitmap {
        editor.findViewById<View>(R.id.editor_save).performClick()
        // Polls for up to ten seconds, idling between sleeps so the save's main-thread callbacks
        // can run. On timeout the assertion below fails with "nothing was saved".
        val end = System.currentTimeMillis() + 10_000
        while (editor.savedUri == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); idle()
        }
        assertNotNull("nothing was saved", editor.savedUri)
        return editor.savedFile.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @Test
    fun strokesDrawnInTheChosenColour_undoneOnesAreNotKept() {
        val editor = openEditor()
        editor.findViewById<View>(R.id.editor_doodle).performClick()
        idle()
        val panel = editor.supportFragmentManager.findFragmentByTag("doodle")!!.requireView()
        // The colour row (editor_color.json): #1E88E5 at 6.
        val colours = panel.findViewById<RecyclerView>(R.id.brush_category_list)
        // The list is measured and laid out at a fixed 1080 x 120 so that its holders are bound.
        // Without layout, findViewHolderForAdapterPosition(6) would return null.
        colours.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
        colours.layout(0, 0, 1080, 120)
        colours.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        idle()

        // This stroke's row, a quarter of the height, is the row sampled at out.height / 4 after
        // saving.
        draw(editor, 0.2f, 0.8f, 0.25f)
        assertTrue(panel.findViewById<View>(R.id.brush_undo).isEnabled)
        assertFalse(panel.findViewById<View>(R.id.brush_redo).isEnabled)
        // The second stroke, on the lower row, is undone. That enables redo and leaves one doodle
        // in the editor.
        draw(editor, 0.2f, 0.8f, 0.75f)
        panel.findViewById<View>(R.id.brush_undo).performClick()
        idle()
        assertTrue(panel.findViewById<View>(R.id.brush_redo).isEnabled)
        assertEquals(1, editor.doodles.size)

        panel.findViewById<View>(R.id.brush_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("doodle"))

        // #1E88E5 has red 0x1E (30) and blue 0xE5 (229), hence blue > 180 and red < 80 on the kept
        // stroke. Its undone partner's row must stay near white.
        val out = saved(editor)
        val stroke = out.getPixel(out.width / 2, out.height / 4)
        assertTrue(Integer.toHexString(stroke), Color.blue(stroke) > 180 && Color.red(stroke) < 80)
        val plain = out.getPixel(out.width / 2, out.height * 3 / 4)
        assertTrue("the undone stroke was kept: " + Integer.toHexString(plain), Color.red(plain) > 230 && Color.blue(plain) > 230)
    }
}
