/*
 * Two tests show the interstitial slots hold no ad. The first walks photo-edit from the home
 * screen through the picker's result to the editor. It then checks that no ad activity starts and
 * that the single registered interstitial holder reports nothing loaded and refuses to show. The
 * second builds a new holder from the registry and checks the failure messages for slot 100, which
 * has no ad unit, and for the unknown slot 101.
 */
package app.ads2

import ads.callback.MusicEvent
import ads.holder.InterstitialAdHost
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.fenvaro.lib.photos.editor.PhotoEditorActivity
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.google.android.gms.ads.AdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R
import testsupport.openHome
import fenvaro.iab.lib.vip.VipPreferences

/** The app's interstitial slots (AdLoaderRegistry), registered at start with the ads helper the screens call: they never fill. */
@RunWith(RobolectricTestRunner::class)
class InterstitialSlotsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Collects failure messages; any success fails the test at once through error.
     */
    private class Result : MusicEvent {
        val failures = mutableListOf<String>()
        override fun onResult(result: Any) = error("an ad filled")
        override fun onFailed(message: String) { failures += message }
    }

    @Test
    fun photoEdit_opensTheEditor_andTheInterstitialAfterItStaysEmpty() {
        val home = openHome()

        home.findViewById<View>(R.id.photoEditButton).performClick()
        // Runs queued main-thread work so the click's activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(home).nextStartedActivityForResult.intent
        val picture = ImageItem().apply { id = 3; path = "/sdcard/DCIM/a.jpg"; mimeType = "image/jpeg" }
        // One picked picture under key_selected_res_items, wrapped in ResItemWrapper.
        val result = Intent().putParcelableArrayListExtra("key_selected_res_items", arrayListOf(ResItemWrapper(picture)))
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PhotoEditorActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The interstitial the home screen asks for next shows nothing: no ad screen, the slot holds no ad.
        generateSequence { shadowOf(home).nextStartedActivity }
            .forEach { assertNotEquals(AdActivity::class.java.name, it.component?.className) }
        // single() throws when zero holders or more than one implement InterstitialAdHost, so this
        // also checks that exactly one is registered.
        val slots = AdsHelper.getInstance(app).getAdHolders().filterIsInstance<InterstitialAdHost>().single()
        assertFalse(slots.isInterstitialLoaded(AdsHelper.INTERSTITIAL_SLOT))
        assertFalse(slots.showInterstitial(home, AdsHelper.INTERSTITIAL_SLOT, "default", null))
    }

    @Test
    fun aSlotWithoutAdUnitsFails_andAnUnknownSlotSaysSo() {
        VipPreferences.init(app) // as the app's start does; the slots ask it whether ads are allowed
        // A new holder built from the registry's factory, not the one the ads helper holds.
        val slots = AdLoaderRegistry.create().create() as InterstitialAdHost
        val result = Result()
        slots.loadInterstitial(app, 100, 0, result)
        slots.loadInterstitial(app, 101, 0, result)
        // Runs posted main-thread work so both failures have arrived; the list's order is the
        // order of the two load calls.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("AdUnitId is empty", "InterstitialAd 101 not exit"), result.failures)
        // Slot 100 stays not ready after its failed load.
        assertFalse(slots.isInterstitialReady(100))
    }
}
