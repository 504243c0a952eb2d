/*
 * Builds a CutoutStickerElement on an EmptyLayer whose three rects are all 400 by 400, under a
 * host that does nothing. Checks two behaviours: the crop bounds worked out for a 1000 by 500
 * bitmap, and which colours absorb mode reports when the sticker is touched.
 */
package app.cutout.element

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import app.splicing.EmptyLayer
import collage.process.Layer
import collage.process.LayerHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import shape.ShapeType

/** The cutout composer's sticker: its crop frame and the colour picker's rule. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CutoutStickerElementTest {

    /**
     * Quadrangle shape, no layers, never blocked; every setter and refresh does nothing, which is
     * enough for the layer to take an element.
     */
    private val host = object : LayerHost {
        override fun getShapeType() = ShapeType.QUADRANGLE
        override fun setOuterBorderWidth(width: Int) {}
        override fun setInnerBorderWidth(width: Int) {}
        override fun setFilletBorderWidth(width: Int) {}
        override fun refresh() {}
        override fun getLayers(): MutableList<Layer> = mutableListOf()
        override fun removeLayer(layer: Layer) {}
        override fun isBlocked() = false
    }

    /**
     * The picked list comes from the caller, so several stickers can report into one list, as the
     * colour test needs.
     */
    private fun sticker(bitmap: Bitmap, picked: MutableList<Int>): CutoutStickerElement {
        val layer = EmptyLayer(RuntimeEnvironment.getApplication(), host)
        // Gives the layer its 400 by 400 frame before the element is added to it.
        layer.onRectsChanged(RectF(0f, 0f, 400f, 400f), RectF(0f, 0f, 400f, 400f), RectF(0f, 0f, 400f, 400f), false)
        val element = CutoutStickerElement(layer, "cutout")
        element.skipScaling = true
        layer.addElement(element)
        element.setListener(object : CutoutStickerElement.ImageListener {
            override fun available() {}
            override fun onTapped() {}
            override fun onColorPicked(color: Int) { picked += color }
            override fun onReleased() {}
        })
        element.setBitmap(bitmap)
        return element
    }

    private fun touch(element: CutoutStickerElement, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Only a down event is sent; the test expects absorb mode to report on it with no move or
        // up.
        element.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    }

    @Test
    fun cropFrameIsInsetTenPercentExceptTheLargerInset() {
        val element = sticker(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), mutableListOf())
        // Expected frame: 50 in from top and bottom, a tenth of the 500 height, but 90 in from
        // left and right rather than a tenth of 1000.
        val crop = element.cropBounds
        assertEquals(90f, crop.left, 0.01f)
        assertEquals(50f, crop.top, 0.01f)
        assertEquals(910f, crop.right, 0.01f)
        assertEquals(450f, crop.bottom, 0.01f)
    }

    @Test
    fun colourPickerReportsOnlyColoursWithoutEmptyChannels() {
        val picked = mutableListOf<Int>()
        // Every channel is non-zero: 200, 120, 40.
        val muted = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        val element = sticker(muted, picked)
        element.setAbsorbMode(true)
        // 200, 200 is the middle of the 400 frame; a uniform bitmap gives the same colour at any
        // point under the sticker.
        touch(element, 200f, 200f)
        assertEquals(listOf(Color.rgb(200, 120, 40)), picked)

        // Pure red has empty green and blue channels, so nothing should be reported; the shared
        // list staying at one entry shows no second report.
        val pure = sticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }, picked)
        pure.setAbsorbMode(true)
        touch(pure, 200f, 200f)
        assertEquals(1, picked.size)
    }
}
