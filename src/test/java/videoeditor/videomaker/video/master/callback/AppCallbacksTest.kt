package videoeditor.videomaker.video.master.callback

import android.app.Activity
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stickershop.callback.StickerShopCallbackUtil

/** The app hands its callbacks to the modules when it starts. */
@RunWith(RobolectricTestRunner::class)
class AppCallbacksTest {

    @Test
    fun stickerShopGetsTheAppsCallback_aFreeLayoutPicksTwoToNinePictures() {
        // The application (EditorApplication) has started: the sticker shop finds the app's callback.
        val callback = StickerShopCallbackUtil.createProvider()!!.callback
        assertTrue(callback is PhotoEditorCallback2)

        val shop = Robolectric.buildActivity(Activity::class.java).setup().get()
        callback.onSingleSelect(shop, "free", 4, 21)
        val picker = shadowOf(shop).nextStartedActivityForResult
        assertEquals(CGallerySelectActivity::class.java.name, picker.intent.component?.className)
        assertEquals(21, picker.requestCode)
        assertEquals(2, picker.intent.getIntExtra("args-min-select-count", -1))
        assertEquals(9, picker.intent.getIntExtra("args-max-select-count", -1))
    }
}
