/*
 * Opens a collage of two plain red pictures through PhotoEditorLauncher.openCollage and drives its
 * background panel. Tests pick a group and then one of its pictures, or a colour from the colour
 * row, and then confirm, go back, or tap a row that is out of date. Results are read from
 * editor.backgroundDraft, editor.backgroundSettings and the saved bitmap. In that bitmap, the
 * corner pixel at (4, 4) lies in the border around the pictures, and a point a quarter of the way
 * across is still a red picture.
 */
package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.view.CategoryBackgroundFragment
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
import testsupport.waitFor

/** A collage's background panel (CategoryBackgroundFragment): the bundled groups' pictures fill the collage behind its pictures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditorCategoryBackgroundTest {
    /**
     * Both pictures are plain red, so any other colour in the border comes from the background.
     * The editor is returned along with the panel's view for the state and pixel checks.
     */
    private fun openPanel(): Pair<PhotoEditorActivity, View> {
        val red = listOf(PhotoEditors.plain("a.png", 300, 300, Color.RED), PhotoEditors.plain("b.png", 300, 300, Color.RED))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { PhotoEditorLauncher.openCollage(it, red) })
        editor.findViewById<View>(R.id.editor_background).performClick()
        idle()
        val panel = editor.supportFragmentManager.findFragmentByTag("background") as CategoryBackgroundFragment
        return editor to panel.requireView()
    }

    /**
     * The list is measured and laid out at 1080 x 160 px so that it binds its view holders; the !!
     * fails the test when the position is not bound.
     */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 160)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * True only when red, green and blue each differ by less than 30 between the two colours.
     */
    private fun near(expected: Int, actual: Int) = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < 30 }

    @Test
    fun aGroupsPicture_confirmed_fillsTheBorderOfTheSavedCollage() {
        val (editor, panel) = openPanel()
        val groups = panel.findViewById<RecyclerView>(R.id.pebg_category_list)
        // The group list may fill after the panel opens; this waits until it holds both bundled
        // groups.
        waitFor("the bundled background groups") { groups.adapter!!.itemCount == 2 }
        // Position 1 is the second group, and selecting it fills the picture list below.
        tapRow(groups, 1)
        val pictures = panel.findViewById<RecyclerView>(R.id.pebg_thumbnail_list)
        assertEquals("the warm group's two pictures", 2, pictures.adapter!!.itemCount)
        tapRow(pictures, 0)
        panel.findViewById<View>(R.id.pebg_confirm).performClick()
        idle()

        assertNull(editor.supportFragmentManager.findFragmentByTag("background"))
        // The draft holds the asset URL of the picture tapped, and the settings keep the group's
        // position, 1.
        assertEquals("file:///android_asset/editor_backgrounds/warm/orange.png", editor.backgroundDraft.path)
        assertEquals(1, editor.backgroundSettings.selectPosition)
        val out = PhotoEditors.saved(editor)
        // The corner must be within 30 per channel of rgb(255, 128, 0).
        assertTrue(Integer.toHexString(out.getPixel(4, 4)), near(Color.rgb(255, 128, 0), out.getPixel(4, 4)))
        assertTrue("the pictures are still drawn", near(Color.RED, out.getPixel(out.width / 4, out.height / 2)))
    }

    @Test
    fun theColourRowsColour_confirmed_fillsTheBorder() {
        val (editor, panel) = openPanel()
        // Switches the panel from pictures to the colour row; idle() lets that list appear.
        panel.findViewById<View>(R.id.pebg_color_toggle).performClick()
        idle()
        // The colour row (editor_color.json): #1E88E5 at 6.
        tapRow(panel.findViewById(R.id.pebg_color_list), 6)
        panel.findViewById<View>(R.id.pebg_confirm).performClick()
        idle()
        // The tapped colour position, 6, is kept.
        assertEquals(6, editor.backgroundSettings.colorPosition)
        val out = PhotoEditors.saved(editor)
        assertTrue(Integer.toHexString(out.getPixel(4, 4)), near(0xFF1E88E5.toInt(), out.getPixel(4, 4)))
    }

    /** A picture tapped right after another group is tapped, before its row is laid out again, picks nothing. */
    @Test
    fun aPictureTappedBeforeTheNewGroupIsLaidOut_picksNothing() {
        val (editor, panel) = openPanel()
        val groups = panel.findViewById<RecyclerView>(R.id.pebg_category_list)
        waitFor("the bundled background groups") { groups.adapter!!.itemCount == 2 }
        tapRow(groups, 0)
        val pictures = panel.findViewById<RecyclerView>(R.id.pebg_thumbnail_list)
        tapRow(pictures, 1)
        // Holds a row of the first group's picture list before the group changes.
        val stale = pictures.findViewHolderForAdapterPosition(0)!!.itemView
        // Taps the second group with no layout pass afterwards, so the held row is not bound
        // again.
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The path at this point is the baseline that the stale tap must leave unchanged.
        val shown = editor.backgroundDraft.path
        stale.performClick()
        idle()
        assertEquals(shown, editor.backgroundDraft.path)
    }

    @Test
    fun back_dropsThePictureShown() {
        val (editor, panel) = openPanel()
        val groups = panel.findViewById<RecyclerView>(R.id.pebg_category_list)
        waitFor("the bundled background groups") { groups.adapter!!.itemCount == 2 }
        tapRow(groups, 0)
        tapRow(panel.findViewById(R.id.pebg_thumbnail_list), 1)
        // Back closes the panel and clears the draft, leaving its path null even though a picture
        // was picked.
        panel.findViewById<View>(R.id.pebg_back).performClick()
        idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("background"))
        assertNull(editor.backgroundDraft.path)
    }
}
