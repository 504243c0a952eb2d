/*
 * Robolectric tests of SplicingLayer in two set-ups, using native graphics so that drawn pixels
 * are real. When it is opened through the editor in "splicing" mode, the layer reads each picture
 * asynchronously, scales it to the preview width and stacks the pictures top to bottom. Those
 * tests check each element's bounds, the drawn pixels and a serialize/parseLayout round trip into
 * a fresh layer. When the layer is built by hand with a template, loadShape gives it its cells,
 * onRectsChanged its size and each element's onResult its picture. That test checks cropping to
 * the cell outline and tap hit-testing.
 */
package app.splicing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.util.JsonWriter
import android.view.InflateException
import android.view.MotionEvent
import app.cutout.element.SplicingElement
import clip.ClipEntry
import collage.process.ProcessLevel
import com.alibaba.fastjson.JSON
import com.fenvaro.lib.photos.editor.SaveSettings
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import shapes.ShapeParser
import testsupport.PhotoEditors
import testsupport.await
import java.io.StringWriter

/** Splicing mode: the pictures on a SplicingLayer, each in its cell of the layer's template. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplicingLayerTest {

    /**
     * Builds the splicing start request with SaveSettings, lets PhotoEditors.startedBy catch the
     * intent it launches, and opens the editor activity from that intent.
     */
    private fun openSplicing(vararg paths: String) =
        PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths.toList()).setSelectedType("splicing").build().start() })

    /**
     * Draws the layer onto a new ARGB_8888 bitmap, which starts fully transparent, so any pixel
     * the layer does not paint reads as 0.
     */
    private fun drawn(layer: SplicingLayer, w: Int, h: Int) =
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { layer.draw(Canvas(it)) }

    @Test
    fun picturesAreJoinedTopToBottomDrawnAndReadBack() {
        // A 200 x 100 red picture goes over a 100 x 200 blue one, so the two bands get different
        // heights.
        val editor = openSplicing(PhotoEditors.plain("splice-a.png", 200, 100, Color.RED), PhotoEditors.plain("splice-b.png", 100, 200, Color.BLUE))
        val layer = editor.layerHost.layers.filterIsInstance<SplicingLayer>().single()
        // The elements' bitmaps arrive asynchronously; await polls until every element has one and
        // then returns the list.
        val items = await("both pictures read") { (layer.elements as List<SplicingElement>).takeIf { l -> l.all { it.bitmap != null } } }

        // Each picture at the preview's full width, one under the other; the layer is laid out over the joined height.
        await("joined height") { layer.bounds.takeIf { it.height() == 2700f } }
        // At the 1080 px preview width the 200 x 100 picture is scaled by 5.4 to 540 px high, and
        // the 100 x 200 one by 10.8 to 2160 px starting at 540, so the layer is 540 + 2160 = 2700
        // px tall.
        assertEquals(RectF(0f, 0f, 1080f, 540f), items[0].bounds)
        assertEquals(RectF(0f, 540f, 1080f, 2700f), items[1].bounds)
        val picture = drawn(layer, 1080, 2700)
        // Each sample sits in the middle of its band: y 270 inside 0-540, and y 1600 inside
        // 540-2700.
        assertEquals(Color.RED, picture.getPixel(540, 270))
        assertEquals(Color.BLUE, picture.getPixel(540, 1600))

        // The layer writes itself through Android's JsonWriter into a string, which fastjson reads
        // back as the object that parseLayout takes.
        val json = JSON.parseObject(StringWriter().also { layer.serialize(JsonWriter(it)) }.toString())
        val copy = SplicingLayer(editor, editor.layerHost as AppContext)
        assertEquals(2, copy.parseLayout(json, ProcessLevel.Preview).size)
        assertEquals(layer.imageUris, copy.imageUris)
        // The second parsed element gets back the 2160 px scaled height of the 100 x 200 picture.
        assertEquals(2160f, (copy.elements[1] as SplicingElement).scaledHeight, 0.5f)

        // A saved layer without its elements can't be read.
        json.remove("SplicingElement")
        assertThrows(InflateException::class.java) { SplicingLayer(editor, editor.layerHost as AppContext).parseLayout(json, ProcessLevel.Preview) }
    }

    @Test
    fun aMovedPictureLeavesTheNextOneInItsPlace() {
        // Two 200 x 100 pictures, each 540 px high at the 1080 px width, joined to 1080.
        val editor = openSplicing(PhotoEditors.plain("splice-e.png", 200, 100, Color.RED), PhotoEditors.plain("splice-f.png", 200, 100, Color.BLUE))
        val layer = editor.layerHost.layers.filterIsInstance<SplicingLayer>().single()
        val items = await("both pictures read") { (layer.elements as List<SplicingElement>).takeIf { l -> l.all { it.bitmap != null } } }
        await("joined height") { layer.bounds.takeIf { it.height() == 1080f } }
        // The top picture dragged 300 px down: the bottom one is still drawn at 540-1080, over it.
        items[0].moveBy(0f, 300f)
        // y 700 lies in both the dragged top picture (now 300-840) and the bottom one (540-1080),
        // so blue there means the second element is drawn after the first.
        assertEquals(Color.BLUE, drawn(layer, 1080, 1080).getPixel(540, 700))
    }

    @Test
    fun templateCellsCropTheirPicturesToTheirOutlineAndTakeTapsInsideIt() {
        val editor = openSplicing(PhotoEditors.plain("splice-c.png", 100, 100, Color.RED), PhotoEditors.plain("splice-d.png", 100, 100, Color.BLUE))
        // Template mode: a left half, and a triangle over the right half's top-right corner.
        val template = JSON.parseObject("""{"Width":100,"Height":100,"isUseTemplates":true,"Layout":{"Id":7,"Icon":"",
            "PathShape":[{"Id":1,"Path":"M0,0 H50 V100 H0 Z"},{"Id":2,"Path":"M50,0 L100,0 L100,100 Z"}],"Image":[]}}""")
        // The layer is built by hand on the editor's host. Its URIs are added before loadShape and
        // createRequest, which here give one element per template cell.
        val layer = SplicingLayer(editor, editor.layerHost as AppContext)
        val uris = listOf(Uri.parse("file:///a.png"), Uri.parse("file:///b.png"))
        layer.imageUris.addAll(uris)
        layer.loadShape(ShapeParser.parseShape(template), false)
        // Laying the 100-unit template out over a 1000 x 1000 area scales it by 10. The left cell
        // becomes 0-500 by 0-1000, and the triangle's corners become (500,0), (1000,0) and
        // (1000,1000).
        val area = RectF(0f, 0f, 1000f, 1000f)
        layer.onRectsChanged(area, area, area, false)
        layer.createRequest()
        val items = layer.elements as List<SplicingElement>
        // Each element gets its result directly, as a 200 x 100 bitmap of its colour, so no file
        // is read. Scaled to the left cell's 1000 px height, the first bitmap is 2000 px wide and
        // centred on x 250, which gives -750 to 1250.
        listOf(Color.RED, Color.BLUE).forEachIndexed { i, c ->
            items[i].onResult(ClipEntry(null, uris[i], Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }, false))
        }

        // The 2:1 picture fills the 500 x 1000 half, centre-cropped.
        assertEquals(RectF(-750f, 0f, 1250f, 1000f), items[0].fitBounds)
        val picture = drawn(layer, 1000, 1000)
        // (250,500) is the middle of the left cell.
        assertEquals(Color.RED, picture.getPixel(250, 500))
        // In template units (900,100) is (90,10), above the triangle's slanted edge y = 2(x - 50),
        // which is 80 at x = 90, so the point is inside the cell.
        assertEquals(Color.BLUE, picture.getPixel(900, 100))
        // (600,900) is (60,90) in template units, below that edge (20 at x = 60), so no cell
        // paints it and it stays transparent.
        assertEquals(0, picture.getPixel(600, 900))

        // A tap inside the triangle selects its cell; below it (inside the right half's rect) is outside the cell.
        layer.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 900f, 100f, 0))
        assertSame(items[1], layer.selected)
        assertFalse(items[1].hitTest(600f, 900f))
    }
}
