package com.fenvaro.lib.photos.editor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.idle

/** The text tool: typed text, styled in the text panel (MediaTabFragment), is drawn on the picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorTextTest {

    private fun typeText(editor: PhotoEditorActivity, text: String): View {
        editor.findViewById<View>(R.id.editor_text).performClick()
        idle()
        val dialog = editor.textDialog
        dialog.findViewById<EditText>(R.id.editor_text_input)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return editor.supportFragmentManager.findFragmentByTag("text")!!.requireView()
    }

    private fun redPixels(bitmap: Bitmap): Int {
        var n = 0
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
            val c = bitmap.getPixel(x, y)
            if (Color.red(c) > 180 && Color.blue(c) < 120) n++
        }
        return n
    }

    @Test
    fun typedText_inThePanelsColour_isKeptOnThePicture_closeDropsIt() {
        val editor = PhotoEditors.open(PhotoEditors.plain("text.png", 400, 400, Color.BLUE))
        var panel = typeText(editor, "HELLO")
        // The third swatch of the panel's colour list is red.
        val colours = panel.findViewById<RecyclerView>(R.id.text_color_list)
        colours.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        panel.findViewById<View>(R.id.text_done).performClick()
        idle()

        assertNull(editor.supportFragmentManager.findFragmentByTag("text"))
        assertEquals(listOf("HELLO"), editor.texts.map { it.text })
        val rendered = editor.render(400)
        assertTrue("no red text on the picture", redPixels(rendered) > 50)
        // Outside the middle band the picture stays blue.
        assertEquals(Color.BLUE, rendered.getPixel(5, 5))

        // A second text closed without keeping it leaves the picture as it was.
        panel = typeText(editor, "BYE")
        panel.findViewById<View>(R.id.text_close).performClick()
        idle()
        assertEquals(1, editor.texts.size)
        assertNull(editor.pendingText)
    }

    @Test
    fun twoLineText_withStrokeAndShadow_keepsTheShadowOnTheSecondLine() {
        val editor = PhotoEditors.open(PhotoEditors.plain("shadow.png", 400, 400, Color.BLUE))
        val panel = typeText(editor, "AAAA BBBB")
        // The panel's calls: two lines, a red text with a red outline, a black shadow 20 below.
        editor.presenter.run { setLineMode(2); setTextColor(Color.RED); setStrokeColor(Color.RED); setStrokeWidth(4); setShadowColor(Color.BLACK); setShadowY(20) }
        panel.findViewById<View>(R.id.text_done).performClick()
        idle()
        val out = editor.render(400)
        // The second line ends near y 246; its shadow lies 40 px lower, the first line's above 230.
        var dark = 0
        for (y in 250 until 300) for (x in 0 until 400) if (Color.red(out.getPixel(x, y)) < 60 && Color.blue(out.getPixel(x, y)) < 60) dark++
        assertTrue("no shadow under the second line", dark > 20)
    }
}
