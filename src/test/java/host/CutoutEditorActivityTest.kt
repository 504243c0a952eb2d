/*
 * Drives CutoutEditorActivity under Robolectric with native graphics, so drawn pixels can be read
 * back. openComposer writes a red-disc PNG and starts the activity with its path. It then lays the
 * fragment's view out at 480x800 and polls a snapshot of the canvas until the centre turns red.
 * Each test changes the background, a stencil or the outline through the fragment's views, then
 * save taps OK and decodes the file named in the result Intent. layOut is called again after every
 * panel switch, because a RecyclerView binds no view holders until it has been measured.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.R
import com.fenvaro.lib.photos.editor.view.CutoutEditorFragment
import data.CutoutDatabase
import model.MaterialItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.freshLibraryDao
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.layOut
import testsupport.waitFor
import java.io.File

/** The cutout composer (CutoutEditorFragment in CutoutEditorActivity): the cutout placed on a colour and saved. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutEditorActivityTest {

    /** Opens the composer on a red disc (a cutout as the cutout dialog saves it) and waits for the disc on its canvas. */
    private fun openComposer(): Pair<CutoutEditorActivity, View> {
        // The disc has radius 90 centred in 200x200, so its centre is red and its corners stay
        // transparent.
        val cutout = PhotoEditors.picture("cutout.png", 200, 200) {
            drawCircle(100f, 100f, 90f, Paint().apply { color = Color.RED })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), CutoutEditorActivity::class.java)
            .putExtra("imagePath", cutout)
        val activity = Robolectric.buildActivity(CutoutEditorActivity::class.java, intent).setup().get()
        // Idling the main looper lets the fragment transaction commit; otherwise findFragmentByTag
        // returns null and the cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        val view = (activity.supportFragmentManager.findFragmentByTag("cutoutEditor") as CutoutEditorFragment).requireView()
        // The dialog's screen laid out at phone size, as its window would.
        layOut(view, 480, 800)
        val canvas = view.findViewById<View>(R.id.cutout_editor_view)
        // waitFor polls because placing the cutout may finish after setup returns; a centre red
        // above 200 means the disc is drawn.
        waitFor("the cutout was not placed") { Color.red(shot(canvas).getPixel(canvas.width / 2, canvas.height / 2)) > 200 }
        return activity to view
    }

    /**
     * Renders the view into a bitmap of its laid-out size; createBitmap throws on a zero width or
     * height, so this needs a prior layOut.
     */
    private fun shot(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Taps OK and returns the picture handed back (after the canvas took the output size). */
    private fun save(activity: CutoutEditorActivity, view: View): Bitmap {
        view.findViewById<View>(R.id.iv_cutout_background_ok).performClick()
        // Laid out again so the canvas, resized for output, is measured before the finish is
        // awaited.
        layOut(view, 480, 800)
        waitFor("the composed picture was not handed back") { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result Intent's data carries the saved file's path; the !! make a missing result
        // fail at once.
        val saved = File(result.resultIntent.data!!.path!!)
        assertTrue(saved.path, saved.path.contains("editorCutout"))
        return saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.also {
            // 1920 high, and as wide as the canvas's ratio gives (1080 for 9:16, less a pixel of rounding).
            assertEquals(result.resultIntent.getIntExtra("width", 0), it.width)
            val canvas = view.findViewById<View>(R.id.cutout_editor_view)
            // For example, a canvas 450 wide and 800 high gives 1920 * 450 / 800 = 1080; the
            // 2-pixel tolerance absorbs rounding.
            assertEquals(1920f * canvas.width / canvas.height, it.width.toFloat(), 2f)
            assertEquals(1920, it.height)
        }
    }

    private fun assertColour(picture: Bitmap, x: Int, y: Int, red: Boolean, green: Boolean, blue: Boolean) {
        val pixel = picture.getPixel(x, y)
        // Each channel counts as bright above 180, so tests assert which channels are lit rather
        // than exact colours.
        val bright = listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel)).map { it > 180 }
        assertEquals("${Integer.toHexString(pixel)} at $x,$y", listOf(red, green, blue), bright)
    }

    @Test
    fun cutoutOnAColour_isSavedAndHandedBack() {
        val (activity, view) = openComposer()
        // The colour group's row (title position 1), then its seventh colour (#2196F3).
        (activity.supportFragmentManager.findFragmentByTag("cutoutEditor") as CutoutEditorFragment)
            .updateBackgroundPanels(CutoutEditorFragment.GroupType.COLOR)
        // Laid out again after switching panels, so the colour row has bound holders for
        // findViewHolderForAdapterPosition.
        layOut(view, 480, 800)
        view.findViewById<RecyclerView>(R.id.rv_cutout_background_color).findViewHolderForAdapterPosition(6)!!.itemView.performClick()

        val picture = save(activity, view)
        // (10,10) lies outside the disc and shows the background. For #2196F3 the channels are 33,
        // 150 and 243, so only blue passes 180. (540,960) is the centre of the 1080x1920 output,
        // where the disc sits.
        assertColour(picture, 10, 10, red = false, green = false, blue = true)
        assertColour(picture, 540, 960, red = true, green = false, blue = false)
    }

    @Test
    fun hotStencil_putsItsBackgroundUnderAndItsCoverOverTheCutout() {
        freshLibraryDao() // the only stencil: an earlier test's start may have filled the library
        // A downloaded hot stencil: a green background and a cover whose top fifth is yellow.
        val stencil = MaterialItem().apply {
            fileName = "stencil-1"
            isHot = true
            status = 2
            width = 90
            height = 160
            isDefaultPosition = true
            cutoutBackgroundLocalPath = PhotoEditors.plain("stencil-bg.png", 90, 160, Color.GREEN)
            cutoutCoverLocalPath = PhotoEditors.picture("stencil-cover.png", 90, 160) {
                drawRect(0f, 0f, 90f, 32f, Paint().apply { color = Color.YELLOW })
            }
            cutoutThumbLocalPath = cutoutCoverLocalPath
        }
        // The stencil is stored before the composer opens, so the stencil row can list it when it
        // loads.
        CutoutDatabase.getInstance(RuntimeEnvironment.getApplication()).cutoutDao().updateCutoutStencil(stencil)
        val (activity, view) = openComposer()
        val row = view.findViewById<RecyclerView>(R.id.rv_cutout_stencil)
        waitFor("the hot stencil was not listed") { row.adapter!!.itemCount == 1 }
        layOut(view, 480, 800)
        row.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val canvas = view.findViewById<View>(R.id.cutout_editor_view)
        // A pixel near the bottom-left corner lies outside the disc, so it turns green only once
        // the stencil background is drawn.
        waitFor("the stencil was not shown") { Color.green(shot(canvas).getPixel(2, canvas.height - 3)) > 180 }

        val picture = save(activity, view)
        // The yellow band covers 32/160 of the cover, which is 384 of 1920 output rows. Yellow at
        // y=100 means red and green are bright, and it shows the cover is drawn over the cutout.
        // The red centre shows the rest of the cover is transparent.
        assertColour(picture, 540, 100, red = true, green = true, blue = false)
        assertColour(picture, 540, 960, red = true, green = false, blue = false)
        assertColour(picture, 10, 1900, red = false, green = true, blue = false)
    }
    @Test
    fun eachOutlineStyle_drawsItsOutline_andOkSavesTheComposedPicture() {
        val (activity, view) = openComposer()
        // This opens the outline tab, which holds the style list.
        view.findViewById<View>(R.id.tv_cutout_background_stroke).performClick()
        layOut(view, 480, 800)
        val styles = view.findViewById<RecyclerView>(R.id.rv_cutout_stroke)
        val canvas = view.findViewById<View>(R.id.cutout_editor_view)
        // A snapshot taken before any style is tapped, compared against after each tap below.
        val plain = shot(canvas)
        fun tapStyle(style: Int) {
            // Scrolling first and laying out again ensures the holder at that position is bound;
            // an off-screen position returns null.
            styles.scrollToPosition(style)
            layOut(view, 480, 800)
            styles.findViewHolderForAdapterPosition(style)!!.itemView.performClick()
        }
        // The loop skips position 0, and every later style must change the canvas from the plain
        // snapshot.
        for (style in 1 until styles.adapter!!.itemCount) {
            tapStyle(style)
            waitFor("style $style drew no outline") { !shot(canvas).sameAs(plain) }
        }
        tapStyle(3) // the yellow outline

        val picture = save(activity, view)
        // The whole middle row is scanned, because where the outline falls depends on how the disc
        // is scaled.
        val row = (0 until picture.width).map { picture.getPixel(it, picture.height / 2) }
        assertTrue("no yellow outline beside the disc", row.any { Color.red(it) > 150 && Color.green(it) > 150 && Color.blue(it) < 100 })
        assertColour(picture, 540, 960, red = true, green = false, blue = false)
    }

    @Test
    fun aPickedColourOnTheOutlineTab_beforeAnyOutline_isIgnored() {
        val (activity, view) = openComposer()
        view.findViewById<View>(R.id.tv_cutout_background_stroke).performClick()
        view.findViewById<View>(R.id.iv_cutout_background_custom_color).performClick()
        // The colour picker opens as a popup window, read back through the application shadow.
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val row = (picker.contentView as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        row.getChildAt(row.childCount - 1).performClick() // the check mark
        // Only the centre is checked; it stays red, so the picked colour left the composed disc
        // unchanged.
        assertColour(save(activity, view), 540, 960, red = true, green = false, blue = false)
    }
}
