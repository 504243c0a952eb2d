package app.splicing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.util.JsonWriter
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import collage.process.ProcessLevel
import com.alibaba.fastjson.JSON
import com.fenvaro.lib.photos.editor.SaveSettings
import core.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import shapes.ShapeParser
import testsupport.PhotoEditors
import testsupport.await
import java.io.File
import java.io.StringWriter

/** Poster mode's layer: the pictures in the template's frames, moved, zoomed and swapped there, saved and read back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PosterLayerTest {
    private fun touch(x: Float, y: Float) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)

    private fun PosterLayer.pixel(x: Int, y: Int) =
        Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }.getPixel(x, y)

    @Test
    fun picturesFillTheirFramesMoveZoomSwapAndReadBack() {
        val paths = listOf(PhotoEditors.plain("poster-a.png", 100, 200, Color.RED), PhotoEditors.plain("poster-b.png", 100, 200, Color.BLUE))
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(paths).setSelectedType("poster").build().start() })
        val host = editor.layerHost as AppContext
        // A two-frame template (left and right halves), as the shop's poster templates are written.
        val template = """{"Width":100,"Height":100,"Layout":{"Id":7,"Icon":"p2","PathShape":[
            {"Id":1,"Path":"M0 0 H50 V100 H0 Z"},{"Id":2,"Path":"M50 0 H100 V100 H50 Z"}],"Image":[]}}"""
        val layer = PosterLayer(editor, host)
        layer.setImageUris(paths.map { Uri.fromFile(File(it)) })
        layer.setShape(ShapeParser.parseShape(JSON.parseObject(template)))
        val area = RectF(0f, 0f, 1000f, 1000f)
        layer.onRectsChanged(area, area, area, false)
        editor.applyProcessingResult(layer.createRequest())
        await("both pictures read") { layer.elements.takeIf { l -> l.all { it.bitmap != null } } }
        assertEquals(Color.RED, layer.pixel(250, 500))
        assertEquals(Color.BLUE, layer.pixel(750, 500))

        // The left picture, chosen and dropped over the right frame, swaps with it.
        assertTrue(layer.onSingleTapUp(touch(250f, 500f)))
        assertTrue(layer.updateTouchTarget(touch(750f, 600f), 100f))
        assertTrue(layer.swapElements(editor))
        assertEquals(Color.BLUE, layer.pixel(250, 500))
        assertEquals(Color.RED, layer.pixel(750, 500))

        // The left picture is chosen and dragged 100 px right: the frame's left edge shows the poster's white.
        assertTrue(layer.onSingleTapUp(touch(250f, 500f)))
        layer.onScroll(touch(250f, 500f), touch(250f, 500f), -100f, 0f)
        assertEquals(Color.WHITE, layer.pixel(50, 500))
        assertEquals(Color.BLUE, layer.pixel(300, 500))
        // A pinch of 1.5 zooms it about its centre: it covers the frame again.
        layer.onScale(object : ScaleGestureDetector(editor, layer.selected) { override fun getScaleFactor() = 1.5f })
        assertEquals(Color.BLUE, layer.pixel(50, 500))
        assertEquals(Color.RED, layer.pixel(750, 500))

        val saved = JSON.parseObject(StringWriter().also { layer.serialize(JsonWriter(it)) }.toString())
        assertEquals("PosterLayer", saved.getString("LAYER"))
        val copy = PosterLayer(editor, host)
        assertEquals(2, copy.deserializeElements(saved, ProcessLevel.Preview).size)
        assertEquals(layer.imageUris, copy.imageUris)
        assertEquals(100f, copy.elements[0].translateX, 0.01f)
        assertEquals(1.5f, copy.elements[0].scaleX, 0.01f)
    }
}
