/*
 * Robolectric tests of the preview screen, opened the way the editor screens open a saved video.
 * openPreview builds a host activity, lets the callback start the preview, and replays the
 * recorded intent into a real PreviewActivity. It then drains the main looper so posted work has
 * run before any assertion. The tests check the hosted fragment, the thumbnail, the ad frame, and
 * that closing, editing and back each end the page as expected.
 */
package videoeditor.videomaker.video.master.ui.preview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import video.AdjustFragment
import video.VideoPreviewFragment
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.callback.EditorAdCallback

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    private fun openPreview(path: String): PreviewActivity {
        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The way the editor screens open a saved video: through the app's UiExtension.
        EditorAdCallback().openPreview(editor, path, "video/mp4", 3000L, editor.lifecycle)
        // Robolectric records started activities instead of launching them, so the callback's
        // intent is read from the shadow and fed to buildActivity by hand.
        val intent = shadowOf(editor).nextStartedActivity
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        return preview
    }

    @Test
    fun showsTheSavedVideoAndClosesWithTheHomeResult() {
        val first = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The retriever shadow returns this bitmap only for this exact path at time 0, so it must
        // match the string given to openPreview.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/Movies/saved.mp4", 0, first)

        val preview = openPreview("/sdcard/Movies/saved.mp4")
        val fragment = preview.supportFragmentManager.findFragmentById(R.id.previewFragmentContainerView)
        assertTrue(fragment is VideoPreviewFragment)
        // The thumbnail is the video's first frame.
        val thumbnail = preview.findViewById<ImageView>(R.id.iv_thumbnail)
        // sameAs compares config, size and pixels, so the thumbnail must be the 16x9 red bitmap
        // unscaled.
        assertTrue(first.sameAs((thumbnail.drawable as BitmapDrawable).bitmap))
        // Ads never fill: the ad frame stays empty and hidden.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.ad_layout).visibility)

        preview.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(preview.isFinishing)
        assertEquals(-100, shadowOf(preview).resultCode)
    }

    @Test
    fun editOpensTheAdjustPageOfTheSavedVideo() {
        // No frame is registered for this path, so this test does not rely on the thumbnail.
        val preview = openPreview("/sdcard/Movies/other.mp4")
        preview.findViewById<View>(R.id.tv_edit).performClick()
        // Draining the looper lets the fragment transaction started by the click commit before the
        // container is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val adjust = preview.supportFragmentManager.findFragmentById(R.id.fragment_container) as AdjustFragment
        assertEquals("/sdcard/Movies/other.mp4", adjust.filePath)

        // Back (the system key) leaves the page with the home result.
        preview.onBackPressedDispatcher.onBackPressed()
        assertTrue(preview.isFinishing)
        assertEquals(-100, shadowOf(preview).resultCode)
    }
}
