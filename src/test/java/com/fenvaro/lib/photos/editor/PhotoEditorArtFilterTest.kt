package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.view.View
import android.widget.TextView
import editor.FilterTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.idle
import testsupport.tapRow

/** The filter panel (ArtFilterFragment): a LUT filter picked from a category, kept or cancelled. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorArtFilterTest {

    /** An 800 x 400 picture, left half red, right half blue, in the editor. */
    private fun openEditor() = PhotoEditors.open(PhotoEditors.redBlue("filter.png", 800, 400))


    /** Opens the panel, picks the category's first filter (row 0 is the "original" entry). */
    private fun pick(editor: PhotoEditorActivity, category: Int): View {
        editor.findViewById<View>(R.id.editor_filter).performClick()
        idle()
        val view = editor.supportFragmentManager.findFragmentByTag("filter")!!.requireView()
        tapRow(view.findViewById(R.id.art_category_list), category)
        tapRow(view.findViewById(R.id.art_style_list), 1)
        return view
    }

    private fun isGray(c: Int, min: Int, max: Int) =
        Color.red(c) in min..max && Math.abs(Color.red(c) - Color.green(c)) < 10 && Math.abs(Color.green(c) - Color.blue(c)) < 10

    @Test
    fun blackAndWhiteFilter_isKeptOnConfirm_andSaved() {
        val editor = openEditor()
        val view = pick(editor, 4)
        // The "BW" category is titled in full.
        assertEquals("Black & white", view.findViewById<TextView>(R.id.art_title).text.toString())
        view.findViewById<View>(R.id.art_confirm).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("filter"))
        assertEquals(FilterTypes.FilterId.LUT, editor.filterEdits.single().filterId)

        val out = PhotoEditors.saved(editor)
        // Red and blue become greys of their brightness.
        assertTrue(Integer.toHexString(out.getPixel(100, 200)), isGray(out.getPixel(100, 200), 60, 95))
        assertTrue(Integer.toHexString(out.getPixel(700, 200)), isGray(out.getPixel(700, 200), 15, 45))
    }

    @Test
    fun cancel_dropsThePickedFilter() {
        val editor = openEditor()
        val view = pick(editor, 2)
        view.findViewById<View>(R.id.art_cancel).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("filter"))
        assertTrue(editor.filterEdits.isEmpty())
        val red = PhotoEditors.saved(editor).getPixel(100, 200)
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.blue(red) < 15)
    }
}
