/*
 * Loads models through Glide on the application context, each time waiting on the returned future
 * through awaitOffMain, which hands back a Result. PagThumbnailModel loads are checked for the
 * size of the frame they give and for failure on a missing file, and PagModelLoader's source keys
 * are compared for two times. AudioSegment models are loaded once for a PNG and once, with the
 * boolean argument set to true, for an XML vector.
 */
package app.glide.thumb

import testsupport.awaitOffMain
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.canvas.PagThumbnailModel
import app.layer.AudioSegment
import app.video.key.HistoryKey
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testsupport.TestMedia
import java.util.concurrent.ExecutionException

/** The editor's Glide loaders (EditorGlideModule): PAG frames and stickers load by their models. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThumbnailLoadersTest {
    /**
     * A new temporary folder for each test, removed after it.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPagMaterialsFrameLoadsScaledToTheRequestedWidth_aMissingFileFails() {
        val pag = java.io.File(tmp.root, "party.pag").apply { writeBytes(ByteArray(64) { 1 }) }
        // The target size asked of Glide is 90 by 160; the model's second argument is the time of
        // the frame.
        val bitmap = awaitOffMain(Glide.with(app).asBitmap().load(PagThumbnailModel(pag.path, 1_500_000L)).submit(90, 160)).getOrThrow()
        // The stand-in's PAG canvas is 720x1280: width 90 keeps its aspect.
        assertEquals(90, bitmap.width)
        // A 720 by 1280 canvas at width 90 gives 90 × 1280 / 720 = 160, so the frame keeps its
        // 9:16 shape.
        assertEquals(160, bitmap.height)

        val missing = awaitOffMain(Glide.with(app).asBitmap().load(PagThumbnailModel(tmp.root.path + "/none.pag", 0L)).submit(90, 160))
        // The future's get throws ExecutionException when the load fails, and awaitOffMain keeps
        // it in the Result instead of throwing.
        assertTrue(missing.exceptionOrNull() is ExecutionException)
    }

    @Test
    fun pagFramesAtOtherTimesAreCachedApart() {
        // Glide's disk cache finds a decoded frame by the loader's source key.
        fun key(time: Long) = PagModelLoader(app).buildLoadData(PagThumbnailModel("a.pag", time), 90, 160, Options())!!.sourceKey
        // The model is the same apart from its time, so distinct keys keep the two frames from
        // sharing one disk-cache entry; a null load data would fail the !!.
        assertNotEquals(key(0L), key(500_000L))
    }

    @Test
    fun stickersLoadAsPictures_andMutedOnesAsVectorDrawables() {
        // The PNG is written 80 by 60.
        val png = TestMedia.picture(tmp.newFolder("stickers"), "star.png", 80, 60)
        val picture = awaitOffMain(Glide.with(app).load(AudioSegment(HistoryKey(), png.path, false, 0L, 1000L, 100)).submit(40, 30)).getOrThrow()
        // Decoded at a sample size that fits 40x30 (Glide hands out a copy of the drawable, without bounds).
        val decoded = (picture as BitmapDrawable).bitmap
        // 80 by 60 into a 40 by 30 target is exactly half on each side.
        assertEquals(40, decoded.width)
        assertEquals(30, decoded.height)

        val xml = java.io.File(tmp.root, "heart.xml").apply {
            // A 24dp vector on a 24 by 24 viewport, whose single path is filled red.
            writeText(
                """<vector xmlns:android="http://schemas.android.com/apk/res/android" android:width="24dp" android:height="24dp"
                  android:viewportWidth="24" android:viewportHeight="24">
                  <path android:fillColor="#FF0000" android:pathData="M12,21L3,12A5,5 0,0 1,12 5A5,5 0,0 1,21 12Z"/>
                </vector>"""
            )
        }
        val vector: Drawable = awaitOffMain(Glide.with(app).load(AudioSegment(HistoryKey(), xml.path, true, 0L, 1000L, 100)).submit(48, 48)).getOrThrow()
        // The intrinsic width follows the vector's 24dp, not the 48 by 48 size asked for.
        assertEquals(24, vector.intrinsicWidth)
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        // A drawable draws into its bounds, so the 24 by 24 viewport scales by 2 onto the 48 by 48
        // bitmap.
        vector.setBounds(0, 0, 48, 48)
        vector.draw(android.graphics.Canvas(bitmap))
        // Pixel (24, 30) maps to viewport point (12, 15), inside the filled path, so it must be
        // opaque red.
        assertEquals(0xFFFF0000.toInt(), bitmap.getPixel(24, 30))
        // Pixel (1, 1) maps to about (0.5, 0.5), outside the path, so it stays transparent.
        assertEquals(0, bitmap.getPixel(1, 1))
    }
}
