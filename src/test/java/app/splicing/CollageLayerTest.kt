package app.splicing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.JsonWriter
import android.view.InflateException
import android.view.MotionEvent
import app.cutout.element.CropLayer
import collage.process.ProcessLevel
import com.alibaba.fastjson.JSON
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.lib.photos.editor.SaveSettings
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import shape.ShapeLayout
import shape.ShapeType
import testsupport.PhotoEditors
import testsupport.await
import java.io.StringWriter

/** Collage mode: the pictures in the cells of the editor's CollageLayer (CropLayer cells), read by its pipeline. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CollageLayerTest {

    /** The editor in collage mode (as EditTypeDialog's collage button starts it) and its layer, its pictures read. */
    private fun collage(name: String): Pair<PhotoEditorActivity, CollageLayer> {
        val paths = listOf(PhotoEditors.plain("$name-a.png", 100, 100, Color.RED), PhotoEditors.plain("$name-b.png", 100, 100, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("collage").build().start() })
        val layer = editor.layerHost.layers.filterIsInstance<CollageLayer>().single()
        await("both pictures read") { cells(layer).takeIf { l -> l.all { it.bitmap != null } } }
        return editor to layer
    }

    @Suppress("UNCHECKED_CAST")
    private fun cells(layer: CollageLayer) = layer.items as List<CropLayer>

    private fun drawn(layer: CollageLayer) = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888).also { layer.draw(Canvas(it)) }

    private fun touch(x: Float, y: Float) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)

    private fun isRed(c: Int) = Color.red(c) > 200 && Color.blue(c) < 60
    private fun isBlue(c: Int) = Color.blue(c) > 200 && Color.red(c) < 60

    @Test
    fun picturesFillTheLayoutsCellsSwapAndFollowTheLayout() {
        val (editor, layer) = collage("cl-swap")
        val (left, right) = cells(layer)
        // The grid on the 540-unit layer with the editor's borders (outer and inner 6).
        assertEquals(RectF(6f, 6f, 267f, 534f), left.bounds)
        assertEquals(RectF(273f, 6f, 534f, 534f), right.bounds)
        drawn(layer).let {
            assertTrue(isRed(it.getPixel(100, 270)))
            assertTrue(isBlue(it.getPixel(400, 270)))
            assertEquals(Color.TRANSPARENT, it.getPixel(2, 270)) // the outer border is the editor's to fill
        }

        // The left picture tapped, then the right one as the other half of a swap: they change places.
        layer.onSingleTapUp(touch(100f, 270f))
        assertTrue(layer.onTouchSelect(touch(400f, 270f), 0f))
        assertTrue(layer.swapSelected((editor.layerHost as AppContext).clipManager))
        drawn(layer).let {
            assertTrue(isBlue(it.getPixel(100, 270)))
            assertTrue(isRed(it.getPixel(400, 270)))
        }

        // The stacked layout picked in the collage panel: the cells become the top and bottom halves.
        editor.applyLayout(ShapeLayout(1, ShapeType.QUADRANGLE, editor.collages.get(1)), 1, false)
        assertEquals(RectF(6f, 6f, 534f, 267f), left.bounds)
        assertTrue(isBlue(drawn(layer).getPixel(270, 100)))
    }

    @Test
    fun savedLayerReadsBackItsPicturesBordersAndPlaces() {
        val (editor, layer) = collage("cl-save")
        layer.setInnerBorder(10)
        layer.setGap(4)
        cells(layer)[1].translate(30f, 0f)
        val json = JSON.parseObject(StringWriter().also { layer.serialize(JsonWriter(it)) }.toString())
        assertEquals("COLLAGE", json.getString("LAYER"))

        val copy = CollageLayer(editor, editor.layerHost as AppContext)
        assertEquals(2, copy.deserialize(json, ProcessLevel.Preview).size)
        assertEquals(layer.imageUris, copy.imageUris)
        // The gap is read back as the gap, and the inner border as the inner border.
        assertEquals(10, copy.innerBorder)
        assertEquals(4, copy.gap)
        assertEquals(listOf(false, true), cells(copy).map { it.isChanged })

        // A saved collage without its layout can't be read.
        json.remove("Layout")
        assertThrows(InflateException::class.java) { CollageLayer(editor, editor.layerHost as AppContext).deserialize(json, ProcessLevel.Preview) }
    }
}
