package com.fenvaro.lib.photos.editor

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.fenvaro.lib.photos.editor.view.ArtFilterFragment2
import editor.FilterTypes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.idle
import testsupport.tapRow

/**
 * The second filter panel (ArtFilterFragment2, which LayoutsFragment shows in its panel frame):
 * a LUT group's filter picked, its strength set on the panel's own slider, applied or cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorArtFilter2Test {

    /** The editor on an 800 x 400 red/blue picture, with the panel shown under the preview. */
    private fun openPanel(): Pair<PhotoEditorActivity, View> {
        val editor = PhotoEditors.open(PhotoEditors.redBlue("filter2.png", 800, 400))
        val panel = ArtFilterFragment2()
        editor.supportFragmentManager.beginTransaction().replace(R.id.editor_panel_container, panel, "fx").commitNow()
        idle()
        return editor to panel.requireView()
    }


    /** Opens the "BW" group, picks its filter and sets the slider to half strength. */
    private fun pickBlackAndWhiteAtHalf(view: View) {
        tapRow(view.findViewById(R.id.filter_group_recycler), 4)
        assertEquals("Black & white", view.findViewById<TextView>(R.id.filter_title).text.toString())
        tapRow(view.findViewById(R.id.filter_item_recycler), 1)
        view.findViewById<SeekBar>(R.id.filter_seekbar).progress = 50
        idle()
        assertEquals("50", view.findViewById<TextView>(R.id.filter_seekbar_value).text.toString())
    }

    private fun previewPixel(editor: PhotoEditorActivity, fx: Float): Int {
        val shown = (editor.findViewById<ImageView>(R.id.editor_preview).drawable as BitmapDrawable).bitmap
        return shown.getPixel((fx * shown.width).toInt(), shown.height / 2)
    }

    /** Red half-way to its grey: red well below 255, green and blue equal and well above 0. */
    private fun halfGreyRed(c: Int) =
        Color.red(c) in 130..215 && Color.green(c) in 20..70 && Math.abs(Color.green(c) - Color.blue(c)) < 10

    @Test
    fun blackAndWhiteAtHalfStrength_showsInPreview_andIsSaved() {
        val (editor, view) = openPanel()
        pickBlackAndWhiteAtHalf(view)
        val shown = previewPixel(editor, 0.1f)
        assertTrue(Integer.toHexString(shown), halfGreyRed(shown))

        view.findViewById<View>(R.id.filter_ok).performClick()
        idle()
        val kept = editor.filterEdits.single()
        assertEquals(FilterTypes.FilterId.LUT, kept.filterId)
        assertEquals(0.5f, kept.intensity)
        val saved = PhotoEditors.saved(editor).getPixel(100, 200)
        assertTrue(Integer.toHexString(saved), halfGreyRed(saved))
    }

    @Test
    fun cancel_dropsTheFilter() {
        val (editor, view) = openPanel()
        pickBlackAndWhiteAtHalf(view)
        view.findViewById<View>(R.id.filter_cancel).performClick()
        idle()
        assertTrue(editor.filterEdits.isEmpty())
        val red = PhotoEditors.saved(editor).getPixel(100, 200)
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.blue(red) < 15)
    }
}
