package app.splicing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.util.JsonWriter
import android.view.MotionEvent
import app.filter.FilterParams
import collage.process.PresetProcess
import collage.process.ProcessLevel
import com.alibaba.fastjson.JSON
import com.fenvaro.lib.photos.editor.SaveSettings
import core.AppContext
import editor.FilterTypes.FilterId
import model.ExportOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import params.MosaicParams
import testsupport.PhotoEditors
import testsupport.await
import java.io.File
import java.io.StringWriter

/** The layer of one picture: read by the editor's pipeline, painted by its mosaic brush, saved and read back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SingleImageLayerTest {

    private fun touch(layer: SingleImageLayer, action: Int, x: Float, y: Float) =
        MotionEvent.obtain(0, 0, action, x, y, 0).also { layer.interceptTouch(it); it.recycle() }

    private fun shown(layer: SingleImageLayer) = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { layer.draw(Canvas(it)) }

    @Test
    fun pictureTakesAMosaicStrokeAndItsSavedStateReadsBack() {
        val path = PhotoEditors.plain("single.png", 200, 200, Color.RED)
        val texture = PhotoEditors.plain("single-texture.png", 50, 50, Color.BLUE)
        // Nothing in the app creates this layer, and a single-picture editor keeps no canvas host (it draws the
        // picture itself): the layer goes on the canvas host of an editor opened on the picture in poster mode.
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(listOf(path)).setSelectedType("poster").build().start() })
        val host = editor.layerHost as AppContext
        val uri = Uri.fromFile(File(path))
        val layer = SingleImageLayer(editor, host)
        layer.setImageUri(uri)
        editor.applyProcessingResult(layer.createRequest())
        val picture = await("the picture read into the layer") { layer.sourceBitmap }
        assertEquals(200, picture.width)
        assertSame(picture, editor.editorState.bitmap)
        layer.onBoundsChanged(false, 0f, 0f, 100f, 100f, Matrix(), false)

        // The mosaic brush with a downloaded texture: a stroke across the middle shows the texture there only.
        layer.applyEditMode(6, MosaicParams().apply { mode = 3; this.path = texture }, false)
        touch(layer, MotionEvent.ACTION_DOWN, 10f, 50f)
        touch(layer, MotionEvent.ACTION_MOVE, 90f, 50f)
        touch(layer, MotionEvent.ACTION_UP, 90f, 50f)
        shown(layer).let {
            assertEquals(Color.BLUE, it.getPixel(50, 50))
            assertEquals(Color.RED, it.getPixel(50, 10))
        }
        // Undone, the stroke is gone (undo state 1: at the first step).
        assertEquals(1, layer.undoOp())
        assertEquals(Color.RED, shown(layer).getPixel(50, 50))

        // Saved with the picture's edit track, and read back as the processes that redo it.
        editor.createProcessingRequest(uri)
        layer.extraData = layer.createProcesses(listOf(FilterParams(FilterId.MOSAIC, 40f)), ExportOptions())[0] as PresetProcess
        val json = JSON.parseObject(StringWriter().also { layer.serialize(JsonWriter(it)) }.toString())
        assertEquals("SingeImage", json.getString("LAYER"))
        val group = SingleImageLayer(editor, host).createProcessGroup(json, ProcessLevel.Final)
        assertEquals(uri, group.uri)
        val process = group.items.single() as PresetProcess
        assertEquals(2, process.processType)
        assertEquals(FilterId.MOSAIC, process.filters.single().filterId)
        assertEquals(40f, process.filters.single().intensity, 0f)
    }

    @Test
    fun aStrokeDrawnAfterAnUndoIsTheOneRedoBringsBack() {
        val path = PhotoEditors.plain("single-redo.png", 200, 200, Color.RED)
        val texture = PhotoEditors.plain("single-redo-texture.png", 50, 50, Color.BLUE)
        val editor = PhotoEditors.open(PhotoEditors.startedBy { SaveSettings.Builder(it).setImages(listOf(path)).setSelectedType("poster").build().start() })
        val layer = SingleImageLayer(editor, editor.layerHost as AppContext)
        layer.setImageUri(Uri.fromFile(File(path)))
        editor.applyProcessingResult(layer.createRequest())
        await("the picture read into the layer") { layer.sourceBitmap }
        layer.onBoundsChanged(false, 0f, 0f, 100f, 100f, Matrix(), false)
        layer.applyEditMode(6, MosaicParams().apply { mode = 3; this.path = texture }, false)
        fun stroke(y: Float) = listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_UP to 90f)
            .forEach { (action, x) -> touch(layer, action, x, y) }

        // Two strokes, the second undone, a new one drawn; undo and redo bring back the new one, not the undone one.
        stroke(10f)
        stroke(90f)
        layer.undoOp()
        stroke(50f)
        layer.undoOp()
        layer.redoOp()
        shown(layer).let {
            assertEquals(Color.BLUE, it.getPixel(50, 50))
            assertEquals(Color.RED, it.getPixel(50, 90))
        }
    }
}
