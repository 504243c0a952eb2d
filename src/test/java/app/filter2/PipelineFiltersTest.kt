/*
 * Draws brush and cover filters onto small generated pictures and reads pixels back. The brush
 * tests fill ProcParams with picture and view sizes, a crop and one horizontal stroke, wrap them
 * in a CurveInfo and call BrushFilter.applyBrush. The pictures alternate one-pixel black and white
 * columns, so pixelation shows as two neighbours becoming equal. The cover tests give
 * ExposureParams a flat blue cover image and a cover rect, then run CoverFilter.applyCover on a
 * worker thread and wait for its result.
 */
package app.filter2

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import com.bumptech.glide.Glide
import editing.ProcParams
import editor.EditorFilterManager
import exposure.ExposureParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import state.CurveInfo
import stroke.LinePath
import stroke.PathData
import testsupport.PhotoEditors
import testsupport.waitFor
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/** The pipeline's brush and cover filters drawn onto a picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PipelineFiltersTest {

    /** A horizontal stroke across the picture at height y. */
    private fun stroke(y: Float, width: Float, drawMode: Int, soft: Float) = PathData().apply {
        // size is the stroke width; the soft value goes into gradientWidth, 0 for a hard edge.
        size = width
        this.drawMode = drawMode
        gradientWidth = soft
        // Runs from x 0 to 256, past the full width of every picture used here, at height y.
        val path = LinePath("single_data_path").apply { moveTo(0f, y); lineTo(256f, y) }
        linePath = path
        lineImagePath = path
    }

    @Test
    fun brushFilter_pixelatesOnlyUnderTheStroke() {
        // 256 x 256 of one-pixel black and white columns.
        val picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)
        // Even columns black, odd white, so any averaging across a cell makes columns 40 and 41
        // equal.
        for (x in 0 until 256) for (y in 0 until 256) picture.setPixel(x, y, if (x % 2 == 0) Color.BLACK else Color.WHITE)
        val layer = ProcParams().apply {
            imageWidth = 256; imageHeight = 256; viewWidth = 256f; viewHeight = 256f
            // The default effect type, the one the assertions expect to pixelate.
            mosaicType = BrushFilter.EffectType2.defaultType
            cropRect = RectF(0f, 0f, 256f, 256f)
            // A 40-wide stroke at height 64 covers rows 44 to 84; row 200 lies well outside it.
            layers = listOf(stroke(64f, 40f, BrushDrawMode.drawMode, 0f))
        }
        val entry = CurveInfo().apply { procParams = layer }
        val manager = EditorFilterManager(RuntimeEnvironment.getApplication(), true)

        val out = BrushFilter().applyBrush(entry, picture, manager)

        // Under the stroke neighbouring columns share one mosaic cell; elsewhere they keep their colours.
        assertEquals(out.getPixel(40, 64), out.getPixel(41, 64))
        // Row 200 is outside the stroke, so column 40 stays black and column 41 white.
        assertEquals(Color.BLACK, out.getPixel(40, 200))
        assertEquals(Color.WHITE, out.getPixel(41, 200))
    }

    @Test
    fun brushFilter_appliedAgain_keepsTheStrokeInPlace() {
        // The picture was shown at half size: the stroke at view height 32 lies at picture height 64.
        fun picture() = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 256) for (y in 0 until 256) setPixel(x, y, if (x % 2 == 0) Color.BLACK else Color.WHITE)
        }
        val layer = ProcParams().apply {
            imageWidth = 256; imageHeight = 256; viewWidth = 128f; viewHeight = 128f
            mosaicType = BrushFilter.EffectType2.defaultType
            cropRect = RectF(0f, 0f, 128f, 128f)
            // At scale 2, view width 20 becomes picture width 40, the same stroke as the first
            // test.
            layers = listOf(stroke(32f, 20f, BrushDrawMode.drawMode, 0f))
        }
        val entry = CurveInfo().apply { procParams = layer }
        val manager = EditorFilterManager(RuntimeEnvironment.getApplication(), true)

        // The first result is discarded; the second run, on a fresh picture with the same entry,
        // must still put the stroke at 64.
        BrushFilter().applyBrush(entry, picture(), manager)
        val again = BrushFilter().applyBrush(entry, picture(), manager)

        assertEquals(again.getPixel(40, 64), again.getPixel(41, 64))
        // Row 128 is outside rows 44 to 84 of the scaled stroke, so its columns keep their
        // colours.
        assertEquals(Color.BLACK, again.getPixel(40, 128))
        assertEquals(Color.WHITE, again.getPixel(41, 128))
    }

    @Test
    fun brushFilter_withAnEffectFileOfNoPath_returnsAPictureStillUsable() {
        val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val layer = ProcParams().apply {
            imageWidth = 64; imageHeight = 64; viewWidth = 64f; viewHeight = 64f
            // A file-based effect type, one past fileType, with no effectPath set.
            mosaicType = BrushFilter.EffectType2.fileType + 1
            cropRect = RectF(0f, 0f, 64f, 64f)
            layers = listOf(stroke(32f, 10f, BrushDrawMode.drawMode, 0f))
        }
        val entry = CurveInfo().apply { procParams = layer }

        val out = BrushFilter().applyBrush(entry, picture, EditorFilterManager(RuntimeEnvironment.getApplication(), true))

        // The returned bitmap must not be recycled, since it is read after the call.
        assertEquals(false, out.isRecycled)
        assertEquals(Color.WHITE, out.getPixel(10, 10))
    }

    @Test
    fun brushFilter_withAnEffectFileMissing_returnsThePictureUnchanged() {
        val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val layer = ProcParams().apply {
            imageWidth = 64; imageHeight = 64; viewWidth = 64f; viewHeight = 64f
            mosaicType = BrushFilter.EffectType2.fileType + 1
            // A path in the cache directory that does not exist.
            effectPath = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "no-such-effect.png").path
            cropRect = RectF(0f, 0f, 64f, 64f)
            layers = listOf(stroke(32f, 10f, BrushDrawMode.drawMode, 0f))
        }
        val entry = CurveInfo().apply { procParams = layer }

        val out = BrushFilter().applyBrush(entry, picture, EditorFilterManager(RuntimeEnvironment.getApplication(), true))

        // 32, 32 lies under the stroke (rows 27 to 37), yet stays white.
        assertEquals(Color.WHITE, out.getPixel(32, 32))
    }

    @Test
    fun coverFilter_drawsTheCover_andStrokesBringThePictureBack() {
        val context = RuntimeEnvironment.getApplication()
        val picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val cover = ExposureParams().apply {
            // A 64 by 64 plain blue image saved to a file; the cover reads it from that path.
            imagePath = PhotoEditors.plain("cover.png", 64, 64, Color.BLUE)
            alpha = 255
            setSourceSize(64f, 64f)
            // The view size equals the picture's, so cover rect units are picture pixels and the
            // cover spans 0 to 128 both ways.
            setViewSize(256, 256)
            coverRect().set(0f, 0f, 128f, 128f)
            // A stroke of width 20 at height 64 covers rows 54 to 74, across the middle of the
            // cover.
            strokePaths().add(stroke(64f, 20f, CoverFilter.DrawMode.strokeMode, 1f))
        }
        val entry = CurveInfo().apply { exposureParams = cover }
        // Glide's FutureTarget.get() refuses the main thread: the filter runs on another one.
        val result = AtomicReference<Result<Unit>>()
        thread { result.set(runCatching { CoverFilter(context).applyCover(picture, entry, Glide.with(context).asBitmap()) }) }
        waitFor("the cover filter") { result.get() != null }
        // getOrThrow rethrows here any failure from the worker thread, so it fails the test.
        result.get().getOrThrow()

        // 64, 20 is inside the cover and above the stroke's rows 54 to 74.
        assertEquals(Color.BLUE, picture.getPixel(64, 20))
        // Under the stroke, and outside the cover, the picture shows as it was.
        assertEquals(Color.WHITE, picture.getPixel(64, 64))
        assertEquals(Color.WHITE, picture.getPixel(200, 200))
    }

    @Test
    fun coverFilter_drawsTheSameCoverAgainOnTheNextPicture() {
        val context = RuntimeEnvironment.getApplication()
        val cover = ExposureParams().apply {
            imagePath = PhotoEditors.plain("cover-again.png", 64, 64, Color.BLUE)
            alpha = 255
            setSourceSize(64f, 64f)
            setViewSize(256, 256)
            coverRect().set(0f, 0f, 128f, 128f)
        }
        val entry = CurveInfo().apply { exposureParams = cover }
        // Twice with the same entry and a new filter, each time on a fresh white picture; the
        // second run must draw the cover too.
        repeat(2) {
            val picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            val result = AtomicReference<Result<Unit>>()
            thread { result.set(runCatching { CoverFilter(context).applyCover(picture, entry, Glide.with(context).asBitmap()) }) }
            waitFor("the cover filter") { result.get() != null }
            result.get().getOrThrow()
            // The message names the run that failed.
            assertEquals("application ${it + 1}", Color.BLUE, picture.getPixel(64, 20))
        }
    }
}
