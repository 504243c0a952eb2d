/*
 * Opens the editor's layouts panel and checks what each of its rows does. The helper
 * freeEditorWithLayouts starts a free-mode editor on two plain pictures and opens the Layout panel
 * before each test. The tests then check four things: a layout picked from the centre list becomes
 * the editor's selected layout; the kinds row reopens the editor in collage mode; a tapped label
 * is highlighted; and the background button opens the background panel. The splicing test seeds
 * the library DAO with one template for three pictures and opens a collage, then switches to the
 * Splicing kind. It downloads the template through the shop, returns the shop's result, picks the
 * template and checks the saved picture's proportions and colours.
 */
package com.fenvaro.lib.photos.editor

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.editor.view.FreeBackgroundFragment
import com.fenvaro.lib.photos.editor.view.LayoutsFragment
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity
import editor.EditorHost
import model.BackgroundItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.WorkManagerRule
import testsupport.freshLibraryDao
import testsupport.tapAtPlace
import testsupport.waitFor

/** The layouts panel (LayoutsFragment) that the Layout button shows in free and collage mode: the kinds, then the layouts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorLayoutsTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    /**
     * idle() runs only the tasks already due on the main looper; it does not move the clock
     * forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A free-mode editor on two pictures, as the mode switch's "free" opens it, with its Layout panel shown. */
    private fun freeEditorWithLayouts(): PhotoEditorActivity {
        // Both pictures are 200 x 200 and differ only in colour. The assertion below fails at once
        // if the Layout button did not show a LayoutsFragment under TAG_LAYOUTS.
        val paths = listOf(PhotoEditors.plain("lay-a.png", 200, 200, Color.RED), PhotoEditors.plain("lay-b.png", 200, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("free").build().start() })
        editor.findViewById<View>(R.id.editor_layout).performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_LAYOUTS) is LayoutsFragment)
        return editor
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0. Laying out at 1080 x 200 then binds the
     * holders that fit in that width, so the one at position can be found.
     */
    private fun item(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun freeLayouts_aPickedLayoutIsTheEditorsLayout() {
        val editor = freeEditorWithLayouts()
        val layouts = editor.findViewById<RecyclerView>(R.id.layouts_center)
        // Two pictures: side by side, stacked.
        assertEquals(editor.collages.size(), layouts.adapter!!.itemCount)
        item(layouts, 1).performClick()
        idle()
        assertEquals(1, editor.selectedLayout)
    }

    @Test
    fun kinds_collageReopensTheEditorInCollageMode() {
        val editor = freeEditorWithLayouts()
        val kinds = editor.findViewById<RecyclerView>(R.id.layouts_top)
        assertEquals(4, kinds.adapter!!.itemCount)
        // The click goes to the item's topText view rather than its root. Entry 1 finishes this
        // editor and starts a new one whose edit mode is Collage.
        item(kinds, 1).findViewById<View>(res.ResourceIds.topText).performClick()
        idle()
        assertTrue(editor.isFinishing)
        assertEquals(EditorHost.EditMode.Collage, PhotoEditors.open(shadowOf(editor).nextStartedActivity).editMode)
    }

    @Test
    fun labelRow_aTappedLabelIsHighlighted() {
        val labels = freeEditorWithLayouts().findViewById<RecyclerView>(R.id.layouts_bottom)
        item(labels, 2).performClick()
        idle()
        // The list is laid out again and the holder looked up anew after the click, since the
        // click may rebind that row.
        val text = item(labels, 2).findViewById<android.widget.TextView>(res.ResourceIds.layoutText)
        assertEquals(text.context.getColor(res.ColorRes.textSelected), text.currentTextColor)
    }

    @Test
    fun freeMode_backgroundButtonOpensTheBackgroundPanel() {
        val editor = freeEditorWithLayouts()
        editor.findViewById<View>(R.id.layouts_background).performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag(PhotoEditorActivity.TAG_BACKGROUND) is FreeBackgroundFragment)
    }

    /** A view of a tool row or list brought whole onto the screen, as a finger scrolls to it. */
    private fun onScreen(view: View) = view.also { it.requestRectangleOnScreen(android.graphics.Rect(0, 0, it.width, it.height), true); idle() }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun splicingTab_aTemplateDownloadedFromTheShopIsListed_andThePickedOneIsSaved() {
        // The served splicing template for three pictures, as the start's config lists it.
        val dao = freshLibraryDao()
        // The cover path is both the download and the local path. It is also the key
        // findSplicingCover uses later to see the download and the file.
        val cover = "splicing_cover/splicingCollage3/splicing_1.png"
        dao.saveAllBackgrounds2(listOf(BackgroundItem2().apply {
            id = 41; groupName = "splicingCollage3"; type = 1; position = 1; downloadType = "splicing_cover"; downloadPath = cover
            fileName = "splicing_1.png"; path = cover
        }))
        // The three pictures have different sizes and colours, so each cell of the saved grid can
        // be told apart by colour alone.
        val paths = listOf(PhotoEditors.plain("spl-red.png", 400, 300, Color.RED), PhotoEditors.plain("spl-green.png", 300, 400, Color.GREEN),
            PhotoEditors.plain("spl-blue.png", 300, 300, Color.BLUE))
        val collage = PhotoEditors.open(PhotoEditors.startedBy { PhotoEditorLauncher.openCollage(it, paths) })
        // On the small 360 x 640 dp screen the Layout button may be off screen, so it is scrolled
        // into view before the tap.
        tapAtPlace(onScreen(collage.findViewById(R.id.editor_layout)))
        val kinds = collage.findViewById<RecyclerView>(R.id.layouts_top)
        // Kind 3 is the Splicing tab; tapping it starts a new editor rather than changing this
        // one.
        tapAtPlace(kinds.findViewHolderForAdapterPosition(3)!!.itemView.findViewById(res.ResourceIds.topText))

        // The Splicing tab opens the splicing editor, whose Layout panel is on that tab: no template yet, and the Shop.
        val editor = PhotoEditors.open(shadowOf(collage).nextStartedActivity)
        assertEquals(EditorHost.EditMode.Splicing, editor.editMode)
        tapAtPlace(onScreen(editor.findViewById(R.id.editor_layout)))
        val row = editor.findViewById<RecyclerView>(R.id.layouts_center)
        // No template has been downloaded yet, so the splicing editor's row starts empty.
        assertEquals(0, row.adapter!!.itemCount)
        tapAtPlace(editor.findViewById(R.id.layouts_shop))
        val opened = shadowOf(editor).nextStartedActivityForResult
        // The shop is built from the very intent the editor started for a result, so it sees the
        // same extras.
        val shop = Robolectric.buildActivity(SplicingShopActivity::class.java, opened.intent).setup().get()
        val grid = shop.findViewById<RecyclerView>(res.IdRes.shop_recycler)
        waitFor("the served template in the shop") { grid.findViewHolderForAdapterPosition(0) != null }
        // The tapped view is the first entry's res.IdRes.cancel. Completion is judged only by the
        // DAO marking the cover downloaded.
        tapAtPlace(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(res.IdRes.cancel))
        waitFor("the template's download") { dao.findSplicingCover(cover)?.isDownloaded == true }
        tapAtPlace(shop.findViewById(com.fenvaro.lib.photos.stickershop.R.id.back))
        assertTrue(shop.isFinishing)
        // The shop's own result code and intent are delivered to the editor against the original
        // request, as the system would do after back finishes the shop.
        shadowOf(editor).receiveResult(opened.intent, shadowOf(shop).resultCode, shadowOf(shop).resultIntent)

        waitFor("the downloaded template in the row") { row.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, row.adapter!!.itemCount)
        tapAtPlace(row.findViewHolderForAdapterPosition(0)!!.itemView)

        // The template's picture (3:4), the pictures in its cells (the grid of three): red and green on top, blue
        // under them in the middle, and the template's picture beside blue.
        val saved = PhotoEditors.saved(editor)
        // The output must be 3:4 within 2 px; a width of 900 must give a height near 1200.
        assertEquals(saved.width * 4f / 3, saved.height.toFloat(), 2f)
        // The template's own colour is read from the downloaded file at (60, 80). It is the colour
        // expected at the two lower corners of the output.
        val template = PhotoEditors.decode(java.io.File(dao.findSplicingCover(cover).localPath)).getPixel(60, 80)
        // Each point is a fraction of the output. On a 900 x 1200 picture, (0.25, 0.25) samples
        // pixel (225, 300), where red is expected. Every channel must then be within 12 of the
        // expected colour.
        for ((x, y, colour) in listOf(Triple(0.25, 0.25, Color.RED), Triple(0.75, 0.25, Color.GREEN), Triple(0.5, 0.75, Color.BLUE),
            Triple(0.1, 0.9, template), Triple(0.9, 0.9, template))) {
            val p = saved.getPixel((x * saved.width).toInt(), (y * saved.height).toInt())
            assertTrue("at $x,$y: ${Integer.toHexString(p)}", listOf<(Int) -> Int>({ Color.red(it) }, { Color.green(it) }, { Color.blue(it) }).all { Math.abs(it(p) - it(colour)) < 12 })
        }
    }
}
