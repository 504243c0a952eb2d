package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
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
import state.EditorState
import java.io.File
import java.time.Duration

/** The mosaic tool (MosaicFragment) on a single picture: brush, eraser, undo, cancel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen, so that the preview keeps room above the mosaic panel.
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorMosaicTest {

    /** An 800 x 400 PNG of 4 px wide red and blue stripes; opened as MainActivity opens the editor. */
    private fun openEditor(): PhotoEditorActivity {
        val bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.RED)
            val blue = Paint().apply { color = Color.BLUE }
            for (x in 4 until 800 step 8) drawRect(x.toFloat(), 0f, x + 4f, 400f, blue)
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "stripes.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorLauncher.Builder(caller).setImagePath(file.path).setStyle("default").setSingleMode(true).build().start()
        return Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun openMosaic(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_mosaic).performClick()
        idle()
        return editor.supportFragmentManager.findFragmentByTag("mosaic")!!.requireView()
    }

    /** Drags across the preview at height y between two x positions, all as fractions of the picture. */
    private fun paint(editor: PhotoEditorActivity, fromX: Float, toX: Float, y: Float) {
        val preview = editor.findViewById<ImageView>(R.id.editor_preview)
        val d = preview.drawable
        fun at(fx: Float): FloatArray {
            val p = floatArrayOf(fx * d.intrinsicWidth, y * d.intrinsicHeight)
            Matrix(preview.imageMatrix).mapPoints(p)
            return floatArrayOf(p[0] + preview.paddingLeft, p[1] + preview.paddingTop)
        }
        val a = at(fromX); val m = at((fromX + toX) / 2); val b = at(toX)
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a[0], a[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, m[0], m[1], 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, b[0], b[1], 0))
    }

    private fun saved(editor: PhotoEditorActivity): Bitmap {
        editor.findViewById<View>(R.id.editor_save).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (editor.savedUri == null && System.currentTimeMillis() < end) {
            Thread.sleep(20); idle()
        }
        assertNotNull("nothing was saved", editor.savedUri)
        return editor.savedFile.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    /** How often the colour flips between red and blue along 40 px of row y from x = 380. */
    private fun flips(out: Bitmap, y: Int): Int =
        (381 until 420).count { (Color.red(out.getPixel(it, y)) > 128) != (Color.red(out.getPixel(it - 1, y)) > 128) }

    @Test
    fun brush_pixelatesUnderTheStrokeOnly_andIsSaved() {
        val editor = openEditor()
        val view = openMosaic(editor)
        paint(editor, 0.3f, 0.7f, 0.1f)
        // One stroke: undo is possible, redo not.
        assertTrue(view.findViewById<View>(R.id.mosaic_undo).isEnabled)
        assertFalse(view.findViewById<View>(R.id.mosaic_redo).isEnabled)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        assertEquals(EditorState.TuneType.MOSAIC, editor.brushEntries.single().tuneType)

        val out = saved(editor)
        assertTrue("stripes left under the stroke: ${flips(out, 40)}", flips(out, 40) <= 6)
        assertTrue("stripes lost outside the stroke: ${flips(out, 360)}", flips(out, 360) >= 8)
    }

    @Test
    fun eraserWipesTheMosaicOff_undoneOrCancelledStrokesAreNotKept() {
        val editor = openEditor()
        var view = openMosaic(editor)
        paint(editor, 0.3f, 0.7f, 0.1f)
        view.findViewById<View>(R.id.mosaic_eraser).performClick()
        paint(editor, 0.3f, 0.7f, 0.1f)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        assertEquals(1, editor.brushEntries.size)

        view = openMosaic(editor)
        paint(editor, 0.3f, 0.7f, 0.9f)
        view.findViewById<View>(R.id.mosaic_undo).performClick()
        // Undone: redo is possible, undo not; confirming keeps nothing new.
        assertFalse(view.findViewById<View>(R.id.mosaic_undo).isEnabled)
        assertTrue(view.findViewById<View>(R.id.mosaic_redo).isEnabled)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        assertEquals(1, editor.brushEntries.size)

        view = openMosaic(editor)
        paint(editor, 0.3f, 0.7f, 0.9f)
        view.findViewById<View>(R.id.mosaic_cancel).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        assertEquals(1, editor.brushEntries.size)

        val out = saved(editor)
        assertTrue("erased stroke left a mosaic: ${flips(out, 40)}", flips(out, 40) >= 8)
        assertTrue("cancelled stroke was kept: ${flips(out, 360)}", flips(out, 360) >= 8)
    }
}
