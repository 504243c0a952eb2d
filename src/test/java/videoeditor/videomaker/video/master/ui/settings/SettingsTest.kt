/*
 * Robolectric tests of the settings screen. open() resets the VIP preferences, builds and shows
 * SettingsActivity, drains the looper and finds the fragment by its tag. click() performs one
 * preference's click and returns the intent it started. The tests check each row's target, the
 * on-screen contrast of the toolbar title and back arrow, the recommended-apps list, the ad frame
 * and up button, and the hidden recommend row for a VIP.
 */
package videoeditor.videomaker.video.master.ui.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.preference.Preference
import net.fenvaro.android.xmlparser.PrivacyActivity
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.allViews
import testsupport.openHome
import videoeditor.videomaker.video.master.R

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun open(): Pair<SettingsActivity, SettingsFragment> {
        // As the app's start-up does (KuxunVipInitializer), whatever earlier tests left of androidx.startup.
        fenvaro.iab.lib.vip.VipPreferences.init(org.robolectric.RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(SettingsFragment.tag) as SettingsFragment
        return activity to fragment
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees only what this click
     * started, or null if it started nothing.
     */
    private fun click(fragment: SettingsFragment, key: String): Intent? {
        val activity = fragment.requireActivity()
        fragment.findPreference<Preference>(key)!!.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachPreferenceStartsWhatItNames() {
        val (activity, fragment) = open()
        assertEquals(activity.getString(R.string.photo_editor_settings_title), activity.supportActionBar!!.title)

        assertEquals(GiftWithGameActivity::class.java.name, click(fragment, "pref_recommend_key")!!.component!!.className)

        // Rate and update both open ACTION_VIEW on the store page built from this app's package
        // name, so they expect the same data string.
        val rate = click(fragment, "pref_ad_rate_4_us")!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=${activity.packageName}", rate.dataString)

        val feedback = click(fragment, "pref_feed_back_key")!!
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)

        val update = click(fragment, "pref_update_key")!!
        assertEquals("market://details?id=${activity.packageName}", update.dataString)

        val privacy = click(fragment, "pref_privacy_key")!!
        assertEquals(PrivacyActivity::class.java.name, privacy.component!!.className)
        // Any extra key is accepted; only the value has to be the policy address.
        assertTrue(privacy.extras!!.keySet().any { privacy.extras!!.get(it) == "https://policy.example/privacy" })
    }

    /**
     * The fixed screen qualifiers give the decor view a real width and height for the bitmap, and
     * native graphics mode makes draw() paint real pixels that can be sampled.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun barsTitleAndBackArrowReadOnTheBar() {
        val (activity, _) = open()
        val screen = Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)
        activity.window.decorView.draw(Canvas(screen))
        val toolbar = activity.binding.toolbar
        val at = IntArray(2).also { toolbar.getLocationInWindow(it) }
        // The bar colour is read 4 px in from the toolbar's right edge at half its height, a point
        // taken to be bare bar background.
        val bar = screen.getPixel(at[0] + toolbar.width - 4, at[1] + toolbar.height / 2)
        // The most readable pixel of a view's box against the bar's colour.
        fun contrast(view: View): Double {
            val v = IntArray(2).also { view.getLocationInWindow(it) }
            return (v[0] until v[0] + view.width).flatMap { x -> (v[1] until v[1] + view.height).map { y -> screen.getPixel(x, y) } }
                .maxOf { ColorUtils.calculateContrast(it, bar) }
        }
        // single() fails if there is no matching view or more than one, so the toolbar must hold
        // exactly one such title and one image button.
        val title = allViews(toolbar).filterIsInstance<TextView>().single { it.text == activity.getString(R.string.photo_editor_settings_title) }
        val back = allViews(toolbar).filterIsInstance<ImageButton>().single()
        // Text must reach 4.5:1, while the arrow, a graphic rather than text, only needs 3:1; the
        // message carries the measured ratio.
        assertTrue("title ${contrast(title)}:1", contrast(title) >= 4.5)
        assertTrue("back arrow ${contrast(back)}:1", contrast(back) >= 3.0)
    }

    @Test
    fun recommendedApps_listTheAppsTheHomeRead() {
        // Not a VIP: the home screen reads the app's list of recommended apps.
        openHome()
        val (_, fragment) = open()
        val gift = Robolectric.buildActivity(GiftWithGameActivity::class.java, click(fragment, "pref_recommend_key")).setup().get()
        assertEquals(View.GONE, gift.findViewById<View>(R.id.gift_empty).visibility)
        // The empty view is gone and the list has exactly 2 entries.
        assertEquals(2, gift.findViewById<ListView>(R.id.gift_list).adapter.count)
    }

    @Test
    fun adsNeverFillAndHomeCloses() {
        val (activity, _) = open()
        // Not a VIP: the screen asks for an ad, which never fills, so the frame holds nothing.
        assertEquals(0, activity.binding.layoutAd.childCount)
        // A menu item with android.R.id.home stands for the toolbar's up arrow; the screen must
        // finish without starting anything.
        activity.onOptionsItemSelected(
            org.robolectric.fakes.RoboMenuItem(android.R.id.home)
        )
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun recommendIsHiddenWhenPromotionIsOff() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // A VIP user gets no promotion: the recommend row is hidden.
        promo.AppUtils.setVip(context, true)
        val (_, fragment) = open()
        assertFalse(fragment.findPreference<Preference>("pref_recommend_key")!!.isVisible)
        assertTrue(fragment.findPreference<Preference>("pref_privacy_key")!!.isVisible)
    }
}
