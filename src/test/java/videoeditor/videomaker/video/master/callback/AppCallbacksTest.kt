/*
 * Checks that the callbacks the application installs at start reach the sticker-shop and
 * video-tool modules through their createProvider lookups, then drives each callback once. The
 * sticker callback, for a "free" layout, starts the gallery picker with a request code and 2 to 9
 * as the selection bounds. The video callback lists its tool folders and starts the home screen by
 * an implicit action.
 */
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
import com.fenvaro.videotoolui.ui.viewmodels.QueryObject
import org.robolectric.RuntimeEnvironment
import stickershop.callback.StickerShopCallbackUtil
import video.callback.VideoCallbackUtils

/** The app hands its callbacks to the modules when it starts. */
@RunWith(RobolectricTestRunner::class)
class AppCallbacksTest {

    @Test
    fun stickerShopGetsTheAppsCallback_aFreeLayoutPicksTwoToNinePictures() {
        // The application (EditorApplication) has started: the sticker shop finds the app's callback.
        val callback = StickerShopCallbackUtil.createProvider()!!.callback
        // createProvider returns a nullable provider; the !! fails the test if the application
        // registered none.
        assertTrue(callback is PhotoEditorCallback2)

        val shop = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Of the two numbers only 21 is checked, coming back as the picker's request code; the 4
        // is not among the extras asserted.
        callback.onSingleSelect(shop, "free", 4, 21)
        val picker = shadowOf(shop).nextStartedActivityForResult
        assertEquals(CGallerySelectActivity::class.java.name, picker.intent.component?.className)
        assertEquals(21, picker.requestCode)
        assertEquals(2, picker.intent.getIntExtra("args-min-select-count", -1))
        assertEquals(9, picker.intent.getIntExtra("args-max-select-count", -1))
    }

    @Test
    fun videoToolsGetTheAppsCallback_listingTheToolFoldersAndReturningHome() {
        val callback = VideoCallbackUtils.createProvider()!!.callback
        assertTrue(callback is VideoEditorCallback)
        // Only the last segment of each item's dir is compared, so the folders' parent path is
        // free to vary.
        val folders = callback.items.map { (it as QueryObject).dir.substringAfterLast('/') }
        assertEquals(listOf("VideoCutter", "VideoReverse", "VideoSpeed", "VideoCompress", "TemplateEditor"), folders)

        val app = RuntimeEnvironment.getApplication()
        // load is given the application rather than an activity, so the start is recorded on the
        // application's shadow.
        callback.load(app)
        val home = shadowOf(app).nextStartedActivity
        // Home is reached by an action built from the package name, resolved through the
        // manifest's intent filters.
        assertEquals(app.packageName + ".MAIN", home.action)
        // The action names the home screen.
        assertEquals("videoeditor.videomaker.video.master.ui.MainActivity",
            app.packageManager.resolveActivity(home, 0)?.activityInfo?.name)
    }
}
