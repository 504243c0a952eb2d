/*
 * Tests the mosaic panel on an 800 x 400 picture of red and blue stripes. Pixelation blurs the
 * stripes, so the helper counts red/blue flips along part of a saved row to tell mosaic from
 * untouched picture. Strokes are painted at one tenth of the height (row 40) and at nine tenths
 * (row 360). The tests cover four cases: a kept brush stroke; a stroke erased, undone or
 * cancelled; and the compare button, which must restore the painted preview when its touch is
 * cancelled.
 */
package com.fenvaro.lib.photos.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import state.EditorState
import testsupport.PhotoEditors
import testsupport.idle

/** The mosaic tool (MosaicFragment) on a single picture: brush, eraser, undo, cancel. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone-sized screen, so that the preview keeps room above the mosaic panel.
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorMosaicTest {

    /** An 800 x 400 picture of 4 px wide red and blue stripes, in the editor. */
    private fun openEditor() = PhotoEditors.open(PhotoEditors.picture("stripes.png", 800, 400) {
        // Red fills the picture and blue covers x 4–8, 12–16 and so on, so the colour changes
        // every 4 px.
        drawColor(Color.RED)
        val blue = Paint().apply { color = Color.BLUE }
        for (x in 4 until 800 step 8) drawRect(x.toFloat(), 0f, x + 4f, 400f, blue)
    })

    /**
     * The panel is found by its "mosaic" tag only after idling, once the fragment transaction has
     * run.
     */
    private fun openMosaic(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_mosaic).performClick()
        idle()
        return editor.supportFragmentManager.findFragmentByTag("mosaic")!!.requireView()
    }

    /** How often the colour flips between red and blue along 40 px of row y from x = 380. */
    private fun flips(out: Bitmap, y: Int): Int =
        (381 until 420).count { (Color.red(out.getPixel(it, y)) > 128) != (Color.red(out.getPixel(it - 1, y)) > 128) }

    @Test
    fun brush_pixelatesUnderTheStrokeOnly_andIsSaved() {
        val editor = openEditor()
        val view = openMosaic(editor)
        // The stroke spans x 240 to 560 of the 800 px picture, which holds the 380–420 window that
        // flips samples.
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.1f)
        // One stroke: undo is possible, redo not.
        assertTrue(view.findViewById<View>(R.id.mosaic_undo).isEnabled)
        assertFalse(view.findViewById<View>(R.id.mosaic_redo).isEnabled)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        // Confirming leaves exactly one brush entry, of type MOSAIC.
        assertEquals(EditorState.TuneType.MOSAIC, editor.brushEntries.single().tuneType)

        val out = PhotoEditors.saved(editor)
        // Intact stripes flip at x 384, 388 … 416, 9 times in the window. At most 6 means the
        // stripes under the stroke were pixelated, and at least 8 on row 360 means the rest was
        // untouched.
        assertTrue("stripes left under the stroke: ${flips(out, 40)}", flips(out, 40) <= 6)
        assertTrue("stripes lost outside the stroke: ${flips(out, 360)}", flips(out, 360) >= 8)
    }

    @Test
    fun eraserWipesTheMosaicOff_undoneOrCancelledStrokesAreNotKept() {
        val editor = openEditor()
        var view = openMosaic(editor)
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.1f)
        // The eraser retraces the brush's exact path, so it covers all of the mosaic just painted.
        view.findViewById<View>(R.id.mosaic_eraser).performClick()
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.1f)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        // The brush and eraser strokes confirmed together leave one entry.
        assertEquals(1, editor.brushEntries.size)

        view = openMosaic(editor)
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.9f)
        // The only stroke of this session is undone, so confirming must not add a second entry.
        view.findViewById<View>(R.id.mosaic_undo).performClick()
        // Undone: redo is possible, undo not; confirming keeps nothing new.
        assertFalse(view.findViewById<View>(R.id.mosaic_undo).isEnabled)
        assertTrue(view.findViewById<View>(R.id.mosaic_redo).isEnabled)
        view.findViewById<View>(R.id.mosaic_ok).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        assertEquals(1, editor.brushEntries.size)

        view = openMosaic(editor)
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.9f)
        // Cancel closes the panel and drops the stroke just painted, so the entry count stays 1.
        view.findViewById<View>(R.id.mosaic_cancel).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("mosaic"))
        assertEquals(1, editor.brushEntries.size)

        val out = PhotoEditors.saved(editor)
        // Row 40 must show all its stripes again after the eraser, and row 360 must too after the
        // undo and the cancel.
        assertTrue("erased stroke left a mosaic: ${flips(out, 40)}", flips(out, 40) >= 8)
        assertTrue("cancelled stroke was kept: ${flips(out, 360)}", flips(out, 360) >= 8)
    }

    @Test
    fun compareCancelledByTheParent_showsTheMosaicAgain() {
        val editor = openEditor()
        val view = openMosaic(editor)
        PhotoEditors.paint(editor, 0.3f, 0.7f, 0.1f)
        // Reads whatever bitmap the preview shows at the moment of the call.
        fun shown() = (editor.findViewById<android.widget.ImageView>(R.id.editor_preview).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val painted = shown()
        val compare = view.findViewById<View>(R.id.mosaic_compare)
        // Pressing compare must show a bitmap different from the painted one. A CANCEL, as a
        // parent that takes over the gesture would send, must bring the painted bitmap back pixel
        // for pixel.
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertFalse(painted.sameAs(shown()))
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_CANCEL, 5f, 5f, 0))
        assertTrue(painted.sameAs(shown()))
    }
}
