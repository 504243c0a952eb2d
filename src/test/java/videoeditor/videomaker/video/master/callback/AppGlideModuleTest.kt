/*
 * Checks that Glide, with the app's module, loads a StickerItem2 from its file path: an 80x60 PNG
 * loads as a bitmap drawable at the 40x30 size requested, and a sticker whose path has no file
 * ends in failure. awaitOffMain waits on each submitted future away from the main thread and
 * returns a Result.
 */
package videoeditor.videomaker.video.master.callback

import testsupport.awaitOffMain
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testsupport.TestMedia

/** The app's Glide module: a downloaded sticker (StickerItem2) loads as its picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppGlideModuleTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aDownloadedStickerLoadsAsItsPicture_oneNotOnTheDeviceFails() {
        val app = RuntimeEnvironment.getApplication()
        val png = TestMedia.picture(tmp.newFolder("stickers"), "cat.png", 80, 60)
        // The picture loaded comes from png.path; the id and the "sticker" string are passed as
        // they are.
        val sticker = StickerItem2(7L, "sticker", png.path)

        val drawable: Drawable = awaitOffMain(Glide.with(app).load(sticker).submit(40, 30)).getOrThrow()
        val bitmap = (drawable as BitmapDrawable).bitmap
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)

        // A path under the temporary root that is never written, so the load has no file to
        // decode.
        val missing = StickerItem2(8L, "sticker", tmp.root.path + "/none.png")
        assertTrue(awaitOffMain(Glide.with(app).load(missing).submit(40, 30)).isFailure)
    }
}
