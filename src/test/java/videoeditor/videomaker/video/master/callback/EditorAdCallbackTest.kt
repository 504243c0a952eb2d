/*
 * Checks EditorAdCallback on a bare activity. Four loadBanner calls with skip flags false, false,
 * true and false give Primary once, then Secondary three times, and leave the frame hidden.
 * openVipPage starts the billing activity.
 */
package videoeditor.videomaker.video.master.callback

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.video.editor.common.ui.UiExtension.AdState
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditorAdCallbackTest {

    @Test
    fun bannersAlternateAndSkippingAdsGivesTheSecondOne() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The frame is never attached to the activity's layout; only loadBanner sets its
        // visibility.
        val frame = FrameLayout(page)
        val ads = EditorAdCallback()
        // Results are kept in call order; the skipped third call also gives Secondary, matching
        // the calls around it.
        val states = listOf(false, false, true, false).map { skip ->
            ads.loadBanner(page.application, page, frame, page.lifecycle, skip, null)
        }
        assertEquals(listOf(AdState.Primary, AdState.Secondary, AdState.Secondary, AdState.Secondary), states)
        // Ads never fill: the frame is hidden.
        assertEquals(View.GONE, frame.visibility)
    }

    @Test
    fun vipPageOpensTheBillingScreen() {
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EditorAdCallback().openVipPage(page)
        val started = shadowOf(page).nextStartedActivity
        assertEquals(KuxunVipBillingActivity::class.java.name, started.component!!.className)
    }
}
