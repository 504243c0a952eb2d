/*
 * Tests the first-start guide and the first-use flag. The guide test builds GuideActivity from
 * GuideIntentContract's intent with two configs and pages with its button until the activity
 * finishes with a result the contract parses as RESULT_OK. The flag test checks that
 * FirstUseHelper answers true on every read until it is marked done.
 */
package videoeditor.videomaker.video.master

import android.app.Activity
import android.os.Looper
import android.os.Parcelable
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import app.prefs.FirstUseHelper
import app.resid.GuideIntentContract
import com.fenvaro.guide.pager.GuideActivity
import com.fenvaro.guide.pager.data.GuideConfig
import com.fenvaro.guide.pager.data.ViewConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun guidePagesThroughItsConfigsAndEndsWithOk() {
        // ViewConfig takes 720 and 1079 as given; no assert reads them back.
        val contract = GuideIntentContract(ViewConfig(720, 1079))
        val configs = arrayListOf<Parcelable>(
            GuideConfig(R.drawable.img_guide_0, R.string.guide_1),
            GuideConfig(R.drawable.img_guide_1, R.string.guide_2),
        )
        // The contract's intent carries the two configs, so the pager's item count comes from this
        // list.
        val guide = Robolectric.buildActivity(GuideActivity::class.java,
            contract.createIntent(RuntimeEnvironment.getApplication(), configs)).setup().get()
        val pager = guide.findViewById<ViewPager2>(R.id.guide_pager)
        val next = guide.findViewById<Button>(R.id.guide_next)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(guide.getString(R.string.guide_next), next.text)

        // Idling lets the page change and the button's relabel to the start text run before the
        // asserts.
        next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        assertEquals(guide.getString(R.string.guide_start), next.text)
        assertFalse(guide.isFinishing)

        // On the last page the same button finishes the activity instead of paging, and
        // isFinishing is set at once, so no idle is needed.
        next.performClick()
        assertTrue(guide.isFinishing)
        // parseResult gets null data, so only the result code decides what it returns.
        assertEquals(Activity.RESULT_OK, contract.parseResult(shadowOf(guide).resultCode, null))
    }

    @Test
    fun firstUseLastsUntilMarkedDone() {
        val app = RuntimeEnvironment.getApplication()
        // Reading twice shows that isFirstUse does not clear the flag itself; only
        // markFirstUseDone does.
        assertTrue(FirstUseHelper.isFirstUse(app))
        assertTrue(FirstUseHelper.isFirstUse(app))
        FirstUseHelper.markFirstUseDone(app)
        assertFalse(FirstUseHelper.isFirstUse(app))
    }
}
