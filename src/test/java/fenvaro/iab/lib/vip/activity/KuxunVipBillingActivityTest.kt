/*
 * Opens the VIP billing screen the way a host screen does: through its Builder and the intent that
 * the Builder starts. The test then checks the offers it lists and the VIP state left behind by
 * purchase and restore. startEditorProviders must run before anything else so that the VIP
 * singletons exist when the screen reads them. Offers and the restore result arrive
 * asynchronously, so waitFor polls for them.
 */
package fenvaro.iab.lib.vip.activity

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import fenvaro.iab.lib.vip.VipPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import videoeditor.videomaker.video.master.R
import testsupport.waitFor
import testsupport.startEditorProviders

@RunWith(RobolectricTestRunner::class)
class KuxunVipBillingActivityTest {

    @Test
    fun vipPageListsOffersAndTheStoreLeavesTheUserUnpaid() {
        // Android creates the manifest's providers at process start; androidx.startup's provider
        // runs KuxunVipInitializer (VipPreferences, VipManager, activity tracking).
        startEditorProviders()
        // The way EditorAdCallback.openVipPage opens the page from a screen.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Under Robolectric, start only records the intent on the host; nextStartedActivity takes
        // it back so the billing screen can be built from it.
        KuxunVipBillingActivity.Builder(host).withIndex(R.drawable.vip_banner_video_editor).start()
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(KuxunVipBillingActivity::class.java, intent).setup().get()

        val container = activity.findViewById<LinearLayout>(R.id.vip_offer_container)
        // Polls until at least one offer row is added, giving up after the limit passed.
        waitFor("offers", 10) { container.childCount > 0 }
        // Monthly and yearly plans of the base subscription, then the one-time product.
        assertEquals(3, container.childCount)
        assertEquals("$4.99 / month",
            container.getChildAt(0).findViewById<TextView>(R.id.kuxun_offer_current_price).text.toString())
        assertEquals("$29.99 / year",
            container.getChildAt(1).findViewById<TextView>(R.id.kuxun_offer_current_price).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.vip_offer_product).visibility)
        // Once the offers are shown, the progress indicator is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vip_progress).visibility)
        // The first offer is preselected.
        assertTrue(container.getChildAt(0).findViewById<android.widget.RadioButton>(R.id.kuxun_radio_button).isChecked)

        activity.findViewById<View>(R.id.vip_purchase).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase click leaves isVipNow false.
        assertFalse(VipPreferences.getInstance().isVipNow())

        activity.findViewById<View>(R.id.vip_restore).performClick()
        // Restore reports its failure only through a toast, so the wait matches the toast text
        // against the failure string.
        waitFor("restore result", 10) {
            ShadowToast.getTextOfLatestToast() == activity.getString(R.string.vip_restore_failed)
        }
        assertFalse(VipPreferences.getInstance().isVip())
    }
}
