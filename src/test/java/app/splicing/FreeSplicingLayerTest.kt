/*
 * Opens the editor in free mode on two pictures through PhotoEditors and finds its single
 * FreeSplicingLayer. The first test waits until both bitmaps are read, checks where each picture
 * is placed under the side-by-side layout, then again after the stacked layout is chosen. The
 * second serializes the layer, reads the JSON into a new layer on the same host, compares its
 * pictures and saved model values, and expects an InflateException once the elements key is
 * removed.
 */
package app.splicing

import android.graphics.Color
import app.cutout.element.ImageItem2
import com.fenvaro.lib.photos.editor.SaveSettings
import android.view.InflateException
import collage.process.ProcessLevel
import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import testsupport.PhotoEditors
import testsupport.await
import java.io.StringWriter

/** Free mode (the mode switch's "free"): the pictures as movable elements of a FreeSplicingLayer, read by the editor's pipeline. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeSplicingLayerTest {

    /**
     * Compares the centre and size of the element's mapped bounds, each within half a pixel.
     */
    private fun assertPlaced(item: ImageItem2, cx: Float, cy: Float, w: Float, h: Float) {
        val r = item.mappedBounds
        assertEquals(cx, r.centerX(), 0.5f)
        assertEquals(cy, r.centerY(), 0.5f)
        assertEquals(w, r.width(), 0.5f)
        assertEquals(h, r.height(), 0.5f)
    }

    @Test
    fun picturesArriveInTheirCellsAndFollowTheChosenLayout() {
        // One wide picture (200 x 100) and one tall one (100 x 200), so fitting each into a half
        // shows which side limits it.
        val paths = listOf(PhotoEditors.plain("free-a.png", 200, 100, Color.RED), PhotoEditors.plain("free-b.png", 100, 200, Color.BLUE))
        // As EditTypeDialog's free button starts the editor.
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("free").build().start() })
        val layer = editor.layerHost.layers.filterIsInstance<FreeSplicingLayer>().single()
        // await polls until both elements have their bitmaps and then returns them.
        val items = await("both pictures read") { (layer.elements as List<ImageItem2>).takeIf { l -> l.all { it.bitmap != null } } }

        // The grid (side by side) on the 1080 x 1080 layer: each picture fitted into its half.
        assertPlaced(items[0], 270f, 540f, 540f, 270f)
        // In a 540 x 1080 half, the wide 2:1 picture is limited by width to 540 x 270, centred at
        // (270, 540). The tall 1:2 picture fills its half exactly, 540 x 1080, centred at (810,
        // 540).
        assertPlaced(items[1], 810f, 540f, 540f, 1080f)

        // The stacked layout: the pictures move into the top and bottom halves.
        editor.onCollageSelected(editor.collages.get(1), 1)
        // In 1080 x 540 halves, the wide picture fills the top half exactly. The tall one is
        // limited by height to 270 x 540, centred at (540, 810).
        assertPlaced(items[0], 540f, 270f, 1080f, 540f)
        assertPlaced(items[1], 540f, 810f, 270f, 540f)
    }

    @Test
    fun savedLayerReadsBackItsPicturesAndPlaces() {
        val paths = listOf(PhotoEditors.plain("free-c.png", 100, 100, Color.RED), PhotoEditors.plain("free-d.png", 100, 100, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("free").build().start() })
        val layer = editor.layerHost.layers.filterIsInstance<FreeSplicingLayer>().single()
        val saved = StringWriter().also { layer.serialize(android.util.JsonWriter(it)) }.toString()
        val json = JSON.parseObject(saved)
        assertEquals("FreeEffectSplicingLayer", json.getString("LAYER"))

        // A new layer on the same host, so that everything it has afterwards comes from the JSON.
        val copy = FreeSplicingLayer(editor, editor.layerHost)
        assertEquals(2, copy.deserializeElements(json, ProcessLevel.Preview).size)
        val read = copy.elements as List<ImageItem2>
        assertEquals(layer.imageUris, read.map { it.imageUri })
        // The model stores fractions of the layer: x 0.75 is the right half's centre (810 / 1080),
        // and width 0.5 is 540 / 1080.
        assertEquals(0.75f, read[1].model.x, 0.001f)
        assertEquals(0.5f, read[1].model.width, 0.001f)

        // A saved layer without its elements can't be read.
        json.remove("FreeElement")
        // The same copy throws once FreeElement is removed.
        assertThrows(InflateException::class.java) { copy.deserializeElements(json, ProcessLevel.Preview) }
    }
}
