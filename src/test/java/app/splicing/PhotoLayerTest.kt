/*
 * Builds a photo editor on two pictures through SaveSettings and Robolectric, adds a PhotoLayer to
 * its layer host and gives the layer a 400 x 400 area. The first test adds two stickers and checks
 * each one's state value, then that removing the last sticker also takes the layer out of the
 * host's layers. The second loads a 2:1 sticker and checks the rectangle it is drawn in, relative
 * to the layer's centre.
 */
package app.splicing

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import app.cutout.element.StickerElement
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.lib.photos.editor.SaveSettings
import model.EditorStickerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The sticker layer on the photo editor's canvas (the editor's LayerHost). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoLayerTest {

    /**
     * Writes a solid-colour PNG of the given size to the cache directory and returns its path, so
     * the editor and stickers read real image files.
     */
    private fun file(name: String, w: Int, h: Int, color: Int): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun stickerLayer(): Pair<PhotoEditorActivity, PhotoLayer> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A collage: the editor's canvas takes layers (a single picture has no LayerHost).
        SaveSettings.Builder(caller)
            .setPaths(listOf(file("layer-a.png", 400, 400, Color.BLUE), file("layer-b.png", 400, 400, Color.RED)))
            .build().start()
        // The editor is started with the intent the caller recorded, so it opens on the two saved
        // pictures.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val layer = PhotoLayer(editor, editor.layerHost)
        editor.layerHost.layers.add(layer)
        val rect = RectF(0f, 0f, 400f, 400f)
        // The same rectangle is passed for all three areas. The layer gets its bounds before any
        // sticker is added.
        layer.onRectsChanged(rect, rect, rect, false)
        return editor to layer
    }

    @Test
    fun newestStickerIsSelectedAndRemovingTheLastTakesTheLayerOff() {
        val (editor, layer) = stickerLayer()
        val path = file("layer-sticker.png", 100, 50, Color.GREEN)
        // The !! fails the test if addSticker returns null.
        val first = layer.addSticker(EditorStickerData(path), true, 0)!!.session as StickerElement
        val second = layer.addSticker(EditorStickerData(path), true, 1)!!.session as StickerElement
        // After the second sticker is added, the newest one carries state 8 and the earlier one
        // 32.
        assertEquals(32, first.state)
        assertEquals(8, second.state)

        // With one sticker left, the layer stays on the host. Removing the last one takes the
        // layer off the host's list.
        layer.removeElement(second)
        assertTrue(editor.layerHost.layers.contains(layer))
        layer.removeElement(first)
        assertFalse(editor.layerHost.layers.contains(layer))
    }

    @Test
    fun loadedStickerCoversTheLayerAroundItsCentre() {
        val (_, layer) = stickerLayer()
        val item = layer.addSticker(EditorStickerData(file("layer-wide.png", 100, 50, Color.GREEN)), true, 0)!!
        val sticker = item.session as StickerElement
        sticker.setViewSize(400, 400)
        // onResult hands the sticker the result built from its item, after the view size has been
        // set, so the display rect is computed for a 400 x 400 view.
        sticker.onResult(item.buildResult())
        val drawn = sticker.getDisplayRect()
        // The 100 x 50 sticker is scaled to cover the 400 x 400 view: by height, 400 / 50 = 8,
        // giving 800 x 400. It is centred at (200, 200), so it extends 200 units past each side.
        assertEquals(800f, drawn.width(), 0.5f)
        assertEquals(400f, drawn.height(), 0.5f)
        assertEquals(200f, drawn.centerX(), 0.5f)
        assertEquals(200f, drawn.centerY(), 0.5f)
    }
}
