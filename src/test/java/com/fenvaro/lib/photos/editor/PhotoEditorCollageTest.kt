package com.fenvaro.lib.photos.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.view.BorderFragment
import com.fenvaro.lib.photos.editor.view.BorderPageFragment
import editor.EditorHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.openHome

/** The collage maker's layouts and the splicing (long picture) mode, as the home screen's collage button opens them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorCollageTest {

    private fun picture(name: String, w: Int, h: Int, color: Int) = PhotoEditors.plain(name, w, h, color, Bitmap.CompressFormat.JPEG)

    /** The home screen's collage button, the picker's result (these pictures), then the editor it opens. */
    private fun collage(paths: List<String>): PhotoEditorActivity {
        val home = openHome()
        home.findViewById<View>(videoeditor.videomaker.video.master.R.id.collageButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(home).nextStartedActivityForResult.intent
        val picked = ArrayList(paths.mapIndexed { i, path ->
            com.fenvaro.video.editor.res.picker.bean.ResItemWrapper(
                com.fenvaro.photos.gallery.data.bean.ImageItem().apply { id = i + 1L; this.path = path; mimeType = "image/jpeg" })
        })
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("key_selected_res_items", picked))
        shadowOf(Looper.getMainLooper()).idle()
        return PhotoEditors.open(generateSequence { shadowOf(home).nextStartedActivity }
            .first { it.component?.className == PhotoEditorActivity::class.java.name })
    }

    private fun saveAndWait(editor: PhotoEditorActivity): Bitmap {
        val file = PhotoEditors.save(editor)
        assertTrue(file.name, file.name.matches(Regex("COLLAGE_\\d{8}_\\d{6}\\.jpg")))
        return PhotoEditors.decode(file)
    }

    private fun isRed(c: Int) = Color.red(c) > 200 && Color.blue(c) < 60
    private fun isBlue(c: Int) = Color.blue(c) > 200 && Color.red(c) < 60

    /** The collage panel (Layout): the border, ratio and collage cells, then the layouts for the picture count. */
    private fun collagePanel(editor: PhotoEditorActivity): RecyclerView {
        editor.findViewById<View>(R.id.editor_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = editor.findViewById<RecyclerView>(R.id.collage_recycler)
        list.measure(0, 0); list.layout(0, 0, 1080, 200)
        return list
    }

    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        list.measure(0, 0); list.layout(0, 0, 1080, 200)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun collagePanel_stackedLayoutBorderAndRatio_areSaved() {
        val editor = collage(listOf(picture("l1.jpg", 200, 200, Color.RED), picture("l2.jpg", 200, 200, Color.BLUE)))
        val list = collagePanel(editor)
        // Border, ratio, collage; then side by side (the grid of two) and stacked.
        assertEquals(5, list.adapter!!.itemCount)
        tap(list, 4)
        assertEquals(1, editor.selectedLayout)

        val saved = saveAndWait(editor)
        assertEquals(1920, saved.width)
        assertEquals(1920, saved.height)
        assertTrue(isRed(saved.getPixel(960, 400)))
        assertTrue(isBlue(saved.getPixel(960, 1500)))

        // The border cell steps from small to medium borders; the ratio cell goes from 1:1 to 3:4.
        tap(list, 0)
        tap(list, 1)
        assertEquals(collage.process.AspectRatio.ThreeToFour, editor.aspectRatio)
        val framed = editor.render(1920)
        assertEquals(1440, framed.width)
        assertEquals(1920, framed.height)
        assertEquals(Color.WHITE, framed.getPixel(10, 10)) // the outer border
        assertTrue(isRed(framed.getPixel(720, 500)))
        assertTrue(isBlue(framed.getPixel(720, 1500)))
        assertEquals(Color.WHITE, framed.getPixel(720, 960)) // between the cells
    }

    @Test
    fun collagePanel_collageCellsSettingsChangeTheBorders() {
        val editor = collage(listOf(picture("c1.jpg", 200, 200, Color.RED), picture("c2.jpg", 200, 200, Color.BLUE)))
        val list = collagePanel(editor)
        tap(list, 2)
        val settings = editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BORDER) as BorderFragment
        assertEquals(6, settings.borderOuterSeekBar.progress)
        assertTrue(isRed(editor.render(1920).getPixel(50, 960)))

        // The outer border slider moved by the user from 6 to 20: a wider frame around the collage.
        settings.borderOuterSeekBar.keyProgressIncrement = 14
        settings.borderOuterSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals("20", settings.mBorderOuterValue.text.toString())
        assertEquals(20, editor.collageLayer.outerBorder)
        assertEquals(Color.WHITE, editor.render(1920).getPixel(50, 960))

        // OK closes the settings; opened again, they start from the collage's borders.
        settings.ibOk.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BORDER))
        tap(list, 2)
        assertEquals(20, (editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BORDER) as BorderFragment).borderOuterSeekBar.progress)
    }

    @Test
    fun collageSettings_backgroundTab_showsThePageInline_andKeepsItsColourOnOk() {
        val editor = collage(listOf(picture("g1.jpg", 200, 200, Color.RED), picture("g2.jpg", 200, 200, Color.RED)))
        tap(collagePanel(editor), 2)
        val settings = editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BORDER) as BorderFragment
        tap(settings.editRecycler, 1)
        val page = editor.supportFragmentManager.findFragmentByTag("CategoryBackgroundFragment")!!.requireView()
        assertEquals(View.VISIBLE, settings.editContent.visibility)
        page.findViewById<View>(R.id.pebg_color_toggle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The colour row (editor_color.json): #1E88E5 at 6.
        tap(page.findViewById(R.id.pebg_color_list), 6)

        settings.ibOk.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(editor.supportFragmentManager.findFragmentByTag("CategoryBackgroundFragment"))
        assertEquals(6, editor.backgroundSettings.colorPosition)
        assertTrue("the border is the colour", isBlue(saveAndWait(editor).getPixel(4, 4)))
    }

    @Test
    fun collageCanvas_aPictureDraggedOntoAnotherSwapsWithIt() {
        val editor = collage(listOf(picture("d1.jpg", 200, 200, Color.RED), picture("d2.jpg", 200, 200, Color.BLUE)))
        // The left picture tapped, then dragged onto the right one.
        PhotoEditors.drag(editor, 0.25f, 0.5f)
        PhotoEditors.drag(editor, 0.25f, 0.5f, 0.75f, 0.5f)
        val saved = saveAndWait(editor)
        assertTrue(isBlue(saved.getPixel(480, 960)))
        assertTrue(isRed(saved.getPixel(1440, 960)))
    }

    @Test
    fun collageCanvas_twoFingersTurnThePicture() {
        val editor = collage(listOf(PhotoEditors.redBlue("t1.jpg", 200, 200, Bitmap.CompressFormat.JPEG), picture("t2.jpg", 200, 200, Color.GREEN)))
        // The left picture (red left, blue right) tapped, then turned a quarter clockwise: red on top.
        PhotoEditors.drag(editor, 0.25f, 0.5f)
        PhotoEditors.turn(editor, 0.25f, 0.5f, 90.0)
        val saved = saveAndWait(editor)
        assertTrue(isRed(saved.getPixel(480, 500)))
        assertTrue(isBlue(saved.getPixel(480, 1400)))
    }

    @Test
    fun posterCanvas_aPictureDroppedOnAnotherSwapsWithIt() {
        val paths = listOf(picture("q1.jpg", 200, 200, Color.RED), picture("q2.jpg", 200, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("poster").build().start() })
        // The left frame's picture tapped, then dragged onto the right frame.
        PhotoEditors.drag(editor, 0.25f, 0.5f)
        PhotoEditors.drag(editor, 0.25f, 0.5f, 0.75f, 0.5f)
        val saved = saveAndWait(editor)
        assertTrue(isBlue(saved.getPixel(480, 960)))
        assertTrue(isRed(saved.getPixel(1440, 960)))
    }

    @Test
    fun posterCanvas_swappedPicturesOfOtherRatiosFillTheirNewFrames() {
        val paths = listOf(picture("p1.jpg", 400, 200, Color.RED), picture("p2.jpg", 200, 400, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("poster").build().start() })
        PhotoEditors.drag(editor, 0.25f, 0.5f)
        PhotoEditors.drag(editor, 0.25f, 0.5f, 0.75f, 0.5f)
        val saved = saveAndWait(editor)
        // Each frame (a half of the poster, within the borders) is the other picture, edge to edge.
        for (y in listOf(100, 960, 1820)) {
            for (x in listOf(100, 480, 860)) assertTrue("($x, $y)", isBlue(saved.getPixel(x, y)))
            for (x in listOf(1060, 1440, 1820)) assertTrue("($x, $y)", isRed(saved.getPixel(x, y)))
        }
    }

    @Test
    fun freeCanvas_aDraggedPictureMovesInTheSavedPicture() {
        val paths = listOf(picture("f1.jpg", 200, 200, Color.RED), picture("f2.jpg", 200, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("free").build().start() })
        // The red picture (in the left half) tapped, then dragged up.
        PhotoEditors.drag(editor, 0.25f, 0.5f)
        PhotoEditors.drag(editor, 0.25f, 0.5f, 0.25f, 0.2f)
        val saved = saveAndWait(editor)
        assertTrue(isRed(saved.getPixel(480, 384)))
        assertTrue(!isRed(saved.getPixel(480, 1300)))
        assertTrue(isBlue(saved.getPixel(1440, 960)))
    }

    @Test
    fun splicing_fromTheModeSwitch_joinsThePicturesIntoALongPicture() {
        val editor = collage(listOf(picture("s1.jpg", 300, 200, Color.RED), picture("s2.jpg", 300, 600, Color.BLUE)))
        editor.findViewById<View>(R.id.editor_switch).performClick()
        editor.editTypeDialog!!.findViewById<View>(R.id.id_splicing_layout).performClick()
        assertTrue(editor.isFinishing)
        val splicing = PhotoEditors.open(shadowOf(editor).nextStartedActivity)
        assertEquals(EditorHost.EditMode.Splicing, splicing.editMode)

        // Top to bottom at the output width: 1920 x (1280 + 3840).
        val saved = saveAndWait(splicing)
        assertEquals(1920, saved.width)
        assertEquals(5120, saved.height)
        assertTrue(isRed(saved.getPixel(960, 640)))
        assertTrue(isBlue(saved.getPixel(960, 3000)))

        // Side by side at the output height: (2880 + 960) x 1920.
        splicing.findViewById<View>(R.id.editor_splicing_direction).performClick()
        val joined = splicing.render(1920)
        assertEquals(3840, joined.width)
        assertEquals(1920, joined.height)
        assertTrue(isRed(joined.getPixel(1400, 960)))
        assertTrue(isBlue(joined.getPixel(3400, 960)))
    }

    @Test
    fun splicingCanvas_aPictureDroppedOnAnotherSwapsWithIt() {
        val paths = listOf(picture("w1.jpg", 300, 200, Color.RED), picture("w2.jpg", 300, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("splicing").build().start() })
        // The top picture tapped, then dragged onto the bottom one.
        PhotoEditors.drag(editor, 0.5f, 0.25f)
        PhotoEditors.drag(editor, 0.5f, 0.25f, 0.5f, 0.75f)
        val saved = saveAndWait(editor)
        assertEquals(2560, saved.height)
        assertTrue(isBlue(saved.getPixel(960, 640)))
        assertTrue(isRed(saved.getPixel(960, 1920)))
    }

    @Test
    fun splicingSideBySideCanvas_afterASwapTheColumnsFollowThePicturesRatios() {
        val paths = listOf(picture("r1.jpg", 200, 300, Color.RED), picture("r2.jpg", 300, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("splicing").build().start() })
        editor.findViewById<View>(R.id.editor_splicing_direction).performClick()
        // The narrow red picture (the left column, a third of the row) tapped, then dragged onto the wide blue one:
        // they swap.
        PhotoEditors.drag(editor, 0.15f, 0.5f)
        PhotoEditors.drag(editor, 0.15f, 0.5f, 0.65f, 0.5f)
        val saved = saveAndWait(editor)
        // At the output height: the blue picture's 2880 px, then the red one's 1280 px, each filled.
        assertEquals(4160, saved.width)
        for (y in listOf(20, 960, 1900)) {
            for (x in listOf(20, 1440, 2860)) assertTrue("($x, $y)", isBlue(saved.getPixel(x, y)))
            for (x in listOf(2900, 3520, 4140)) assertTrue("($x, $y)", isRed(saved.getPixel(x, y)))
        }
    }

    /** The border panel's outer (frame) and inner (gap) sliders moved by the user to [outer] and [inner]. */
    private fun setBorders(editor: PhotoEditorActivity, outer: Int, inner: Int) {
        editor.findViewById<View>(R.id.editor_border).performClick()
        val panel = editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BORDER) as BorderPageFragment
        for ((bar, to) in listOf(panel.outerWidthSeekBar to outer, panel.innerWidthSeekBar to inner)) {
            bar.keyProgressIncrement = to - bar.progress
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        }
    }

    @Test
    fun splicingBorderPanel_framesAndGapsTheStrips() {
        val paths = listOf(picture("b1.jpg", 300, 200, Color.RED), picture("b2.jpg", 300, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("splicing").build().start() })
        setBorders(editor, 20, 30)
        // At 1920 wide a unit is 2 px at preview size (1080): 20 gives a frame of 71 px, 30 a gap of 107 px.
        val saved = saveAndWait(editor)
        assertTrue(isRed(saved.getPixel(960, 400)))
        assertEquals(Color.WHITE, saved.getPixel(30, 400))
        assertEquals(Color.WHITE, saved.getPixel(960, 30))
        val gap = (400 until saved.height).first { !isRed(saved.getPixel(960, it)) } + 50
        assertEquals(Color.WHITE, saved.getPixel(960, gap))
        assertTrue(isBlue(saved.getPixel(960, gap + 200)))
    }

    @Test
    fun splicing_aVeryLongPictureIsScaledDownToTheSizeLimit() {
        val paths = (1..3).map { picture("tall$it.jpg", 100, 1000, Color.RED) }
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("splicing").build().start() })
        // 1920 wide, the three would be 57600 px tall: the whole is scaled to 8192 px.
        val joined = editor.render(1920)
        assertEquals(PhotoEditorActivity.MAX_SPLICING_SIDE, joined.height)
        assertEquals(273, joined.width)
    }
}
