/*
 * Checks the app-open ad slot that AppOpenAdProvider's factory builds, and AdmobAppOpenAd loading
 * directly, under Robolectric. Each test calls the slot or the ad, often idles the main looper so
 * that posted callbacks run, and then checks what reached the callbacks and what the status
 * queries report. Result collects the load callbacks that showAd reports through. The last test
 * turns VIP on, which is why setUp initialises VipPreferences first.
 */
package app.openad

import ads.callback.LabelDialogFragment
import ads.callback.LifecycleCallback
import ads.callback.MusicEvent
import ads.holder.AppOpenAdHolder
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import fenvaro.iab.lib.vip.VipPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app-open ad slot over the ad network stand-in: it never fills, and the app goes on. */
@RunWith(RobolectricTestRunner::class)
class AppOpenAdProviderTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so VipPreferences.getInstance() in the VIP test finds an initialised
     * instance.
     */
    @Before
    fun setUp() = VipPreferences.init(context)

    /**
     * Counts successful loads and keeps every failure message, so a test can check that nothing
     * loaded and also which message came back.
     */
    private class Result : LabelDialogFragment {
        val failures = mutableListOf<String>()
        var loaded = 0
        override fun onLoaded() { loaded++ }
        override fun onFailed(message: String) { failures += message }
    }

    @Test
    fun theAppOpenSlotStaysEmptyAndShowsNothing() {
        val slots = AppOpenAdProvider.createFactory().create() as AppOpenAdHolder
        val result = Result()
        slots.showAd(context, SLOT, 0, result)
        // The no-fill result is delivered through the main looper, and the assertions below expect
        // it to have arrived already.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, result.loaded)
        // Exactly one failure: the empty slot is reported once, not once per query.
        assertEquals(1, result.failures.size)
        assertFalse(slots.isAdLoading(SLOT))
        assertFalse(slots.isAdReady(SLOT))
        assertFalse(slots.canShowAd(context, SLOT))

        // Showing with nothing loaded does nothing: no events, the frame stays empty.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = FrameLayout(activity)
        val events = mutableListOf<String>()
        // With nothing loaded, neither callback may fire and nothing may be added to the frame.
        slots.showAdInView(activity, SLOT, frame, object : LifecycleCallback {
            override fun onAdShowed() { events += "showed" }
            override fun onAdDismissed() { events += "dismissed" }
        })
        assertTrue(events.isEmpty())
        assertEquals(0, frame.childCount)
        assertFalse(slots.isAdShowing(SLOT))
    }

    @Test
    fun aRequestToTheNetworkEndsInNoFill() {
        val ad = AdmobAppOpenAd()
        var failure: String? = null
        var filled = false
        // loadAd takes a success callback and, as its trailing lambda, a failure callback that
        // gets the message.
        ad.loadAd(context, "ca-app-pub-test/open", object : MusicEvent {
            override fun onResult(result: Any) { filled = true }
        }) { failure = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(filled)
        // The !! also fails the test when neither callback ran.
        assertTrue(failure!!.contains("No fill."))
        assertFalse(ad.isAdAvailable(context))
    }

    @Test
    fun unknownSlotsAndVipUsersGetNoAd() {
        val slots = AppOpenAdProvider.createFactory().create() as AppOpenAdHolder
        val unknown = Result()
        // Slot 7 is not registered. There is no looper idle before the assertion, so the rejection
        // must be reported inside the showAd call itself.
        slots.showAd(context, 7, 0, unknown)
        assertEquals(listOf("AppOpenAd 7 not exit"), unknown.failures)

        // The VIP check is likewise reported synchronously, before any load is started.
        VipPreferences.getInstance().setVipNow(true)
        val vip = Result()
        slots.showAd(context, SLOT, 0, vip)
        assertEquals(listOf("ads are off"), vip.failures)
    }

    companion object {
        /** The slot AppOpenAdProvider registers: its ad's load timeout. */
        private const val SLOT = 500
    }
}
