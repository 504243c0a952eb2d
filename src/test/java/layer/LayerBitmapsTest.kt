/*
 * Writes a 1500x20 PNG into the cache folder and decodes it with LayerBitmaps.decode at a limit of
 * 1080. Only the upper bound on the width is checked.
 */
package layer

import android.graphics.Bitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The cutout composer's pictures are decoded at most maxWidth wide. */
@RunWith(RobolectricTestRunner::class)
class LayerBitmapsTest {
    @Test
    fun aPictureWiderThanMaxWidth_isHalvedUntilItFits() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "wide.png")
        // Halving 1500 once gives 750. The test accepts any width up to 1080, so it does not fix
        // how many halvings are done.
        file.outputStream().use { Bitmap.createBitmap(1500, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val bitmap = LayerBitmaps.decode(context, file.path, 1080)

        assertTrue("width ${bitmap.width}", bitmap.width <= 1080)
    }
}
