/*
 * Exercises the blur panel and the skin-smoothing panel on an 800 x 400 picture that is red on the
 * left and blue on the right. Each test opens a panel with its toolbar button, sets sliders or
 * paints strokes through PhotoEditors.paint, then confirms or cancels. It then checks the edits
 * the editor recorded (filterEdits, handBlurs, brushEntries) and pixels of the saved bitmap.
 * Pixels are sampled just beside the red/blue edge at x 400, where blurring or smoothing mixes the
 * two colours and an untouched pixel stays sharp red. idle() drains the main looper so that
 * closing transactions finish before a fragment tag is checked.
 */
package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import com.fenvaro.lib.photos.editor.view.BlurEditFragment
import editor.FilterTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors

/**
 * The brush tools on a single picture: blur (BlurEditFragment: lens blur, hand-painted blur) and
 * skin smoothing (CategorySkinFragment: whole picture by slider, or by brush).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorBrushTest {

    /** An 800 x 400 picture, left half red, right half blue, in the editor. */
    private fun openEditor() = PhotoEditors.open(PhotoEditors.redBlue("blur.png", 800, 400))

    /**
     * The cast fails the test if no fragment carries the "blur" tag, because casting null to a
     * non-null type throws.
     */
    private fun openBlur(editor: PhotoEditorActivity): BlurEditFragment {
        editor.findViewById<View>(R.id.editor_blur).performClick()
        return editor.supportFragmentManager.findFragmentByTag("blur") as BlurEditFragment
    }

    /**
     * Runs every task queued on the paused main looper, with no time limit.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sharp red means an untouched pixel of the left half.
     */
    private fun isSharpRed(c: Int) = Color.red(c) > 230 && Color.blue(c) < 20
    /**
     * Red and blue both above 60 can only come from blending across the red/blue edge.
     */
    private fun isMixed(c: Int) = Color.red(c) > 60 && Color.blue(c) > 60

    @Test
    fun lensBlur_blursOutsideTheCentreAndIsSaved() {
        val editor = openEditor()
        val view = openBlur(editor).requireView()
        // Setting progress in code still calls the bar's change listener, with fromUser false.
        view.findViewById<SeekBar>(R.id.blur_size_seek_bar).progress = 5
        view.findViewById<SeekBar>(R.id.blur_intensity_seek_bar).progress = 100
        assertEquals("100", view.findViewById<android.widget.TextView>(R.id.blur_intensity_value).text.toString())
        view.findViewById<View>(R.id.blur_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("blur"))
        // Progress 100 is stored as intensity 1.0 on the one LEN_BLUR entry; single fails if there
        // is no such entry or more than one.
        assertEquals(1f, editor.filterEdits.single { it.filterId == FilterTypes.FilterId.LEN_BLUR }.intensity, 0.001f)

        val out = PhotoEditors.saved(editor)
        // The red/blue edge stays sharp in the middle and is blurred at the top, far from it.
        assertTrue(Integer.toHexString(out.getPixel(398, 200)), isSharpRed(out.getPixel(398, 200)))
        assertTrue(Integer.toHexString(out.getPixel(398, 4)), isMixed(out.getPixel(398, 4)))
    }

    @Test
    fun handBlur_blursOnlyUnderTheStroke() {
        val editor = openEditor()
        val panel = openBlur(editor)
        val view = panel.requireView()
        view.findViewById<View>(R.id.blur_hand_tab).performClick()
        val strength = view.findViewById<SeekBar>(R.id.blur_intensity_seek_bar)
        strength.progress = 100
        // Setting progress in code sends no touch callbacks, so the release of the slider is
        // delivered by hand, as it would be when a user lets go.
        panel.onStopTrackingTouch(strength)
        // At height 0.1 the stroke runs along row 40 of 400, the row checked after the save.
        PhotoEditors.paint(editor, 0.4f, 0.6f, 0.1f)
        // One stroke: undo is possible, redo not.
        assertTrue(view.findViewById<View>(R.id.blur_decrease).isEnabled)
        assertFalse(view.findViewById<View>(R.id.blur_increase).isEnabled)
        view.findViewById<View>(R.id.blur_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("blur"))
        // One painted stroke gives one kept hand blur.
        assertEquals(1, editor.handBlurs.size)

        val out = PhotoEditors.saved(editor)
        assertTrue(Integer.toHexString(out.getPixel(398, 40)), isMixed(out.getPixel(398, 40)))
        // Row 360 is far below the stroke, so the edge there stays sharp.
        assertTrue(Integer.toHexString(out.getPixel(398, 360)), isSharpRed(out.getPixel(398, 360)))
    }

    @Test
    fun handBlur_undoneOrCancelledStrokesAreNotKept() {
        val editor = openEditor()
        var view = openBlur(editor).requireView()
        view.findViewById<View>(R.id.blur_hand_tab).performClick()
        PhotoEditors.paint(editor, 0.4f, 0.6f, 0.5f)
        // Undo removes the only stroke.
        view.findViewById<View>(R.id.blur_decrease).performClick()
        // Undone: redo is possible, undo not.
        assertFalse(view.findViewById<View>(R.id.blur_decrease).isEnabled)
        assertTrue(view.findViewById<View>(R.id.blur_increase).isEnabled)
        view.findViewById<View>(R.id.blur_confirm).performClick()
        idle()
        // Confirming with the stroke undone keeps nothing.
        assertEquals(0, editor.handBlurs.size)

        // The panel is a new fragment when opened again, so its view is looked up afresh.
        view = openBlur(editor).requireView()
        view.findViewById<View>(R.id.blur_hand_tab).performClick()
        PhotoEditors.paint(editor, 0.4f, 0.6f, 0.5f)
        // Cancel closes the panel and drops the stroke painted in it.
        view.findViewById<View>(R.id.blur_cancel).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("blur"))
        assertEquals(0, editor.handBlurs.size)
        // The centre edge is still sharp, so nothing from the cancelled stroke reached the saved
        // picture.
        assertTrue(isSharpRed(PhotoEditors.saved(editor).getPixel(398, 200)))
    }

    /**
     * Unlike openBlur, this returns the panel's view; the !! fails the test if nothing is tagged
     * "smooth".
     */
    private fun openSmooth(editor: PhotoEditorActivity): View {
        editor.findViewById<View>(R.id.editor_smooth).performClick()
        return editor.supportFragmentManager.findFragmentByTag("smooth")!!.requireView()
    }

    @Test
    fun skinSmoothing_bySliderSoftensTheWholePicture_reopeningShowsTheKeptStrength() {
        val editor = openEditor()
        var view = openSmooth(editor)
        view.findViewById<SeekBar>(R.id.skin_seek_bar).progress = 80
        view.findViewById<View>(R.id.skin_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("smooth"))
        // Slider mode keeps a single brush entry for the whole picture.
        assertEquals(1, editor.brushEntries.size)

        view = openSmooth(editor)
        // When the panel is reopened, the slider starts from the kept 80.
        assertEquals(80, view.findViewById<SeekBar>(R.id.skin_seek_bar).progress)
        // Cancelling the reopened panel must not drop the entry kept before, as the pixels below
        // show.
        view.findViewById<View>(R.id.skin_cancel).performClick()
        idle()

        val out = PhotoEditors.saved(editor)
        // The red/blue edge is softened top and bottom alike.
        assertTrue(Integer.toHexString(out.getPixel(399, 40)), isMixed(out.getPixel(399, 40)))
        assertTrue(Integer.toHexString(out.getPixel(399, 360)), isMixed(out.getPixel(399, 360)))
    }

    @Test
    fun skinSmoothing_byBrushSoftensOnlyWherePainted_anEmptyBrushKeepsNothing() {
        val editor = openEditor()
        var view = openSmooth(editor)
        view.findViewById<View>(R.id.skin_hand_mode).performClick()
        // Hand mode shows the undo button.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.skin_undo).visibility)
        view.findViewById<View>(R.id.skin_confirm).performClick()
        idle()
        // Nothing painted: no entry.
        assertEquals(0, editor.brushEntries.size)

        view = openSmooth(editor)
        view.findViewById<View>(R.id.skin_hand_mode).performClick()
        PhotoEditors.paint(editor, 0.4f, 0.6f, 0.1f)
        // A painted stroke enables undo.
        assertTrue(view.findViewById<View>(R.id.skin_undo).isEnabled)
        view.findViewById<View>(R.id.skin_confirm).performClick()
        idle()
        assertEquals(1, editor.brushEntries.size)

        val out = PhotoEditors.saved(editor)
        // Row 40 lies under the stroke painted at height 0.1, so it is mixed; row 360 is outside
        // the stroke, so it stays sharp red.
        assertTrue(Integer.toHexString(out.getPixel(399, 40)), isMixed(out.getPixel(399, 40)))
        assertTrue(Integer.toHexString(out.getPixel(398, 360)), isSharpRed(out.getPixel(398, 360)))
    }
}
