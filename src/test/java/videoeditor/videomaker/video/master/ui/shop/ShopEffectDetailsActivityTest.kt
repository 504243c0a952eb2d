package videoeditor.videomaker.video.master.ui.shop

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.google.gson.Gson
import fenvaro.iab.lib.vip.VipPreferences
import fenvaro.iab.lib.vip.activity.KuxunVipBillingActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R
import videoeditor.videomaker.video.master.ui.shop.ShopEffectDetailsActivity.Action
import testsupport.waitFor
import testsupport.WorkManagerRule

/**
 * The effect shop page of a group: the catalog comes from the stand-in server (the hot group has
 * Flash, a free PAG effect, and Glitch, a VIP one); download, use and unlock; the banner slot.
 */
@RunWith(RobolectricTestRunner::class)
class ShopEffectDetailsActivityTest {
    @get:Rule
    val workManager = WorkManagerRule()

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The database singleton of an earlier test lives in that test's (deleted) files.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        VipPreferences.init(context)
    }

    private fun openHotGroup(): ShopEffectDetailsActivity =
        Robolectric.buildActivity(
            ShopEffectDetailsActivity::class.java,
            ShopEffectDetailsActivity.intent(context, HOT_GROUP, "Hot")
        ).setup().get()

    private fun grid(page: Activity) = page.findViewById<RecyclerView>(R.id.effect_list_grid)
    private fun action(page: Activity) = page.findViewById<Button>(R.id.effect_details_action)

    @Test
    fun listsTheGroupDownloadsAnEffectAndHandsItBack() {
        val page = openHotGroup()
        waitFor("the hot group's effects") { grid(page).adapter?.itemCount == 2 }
        assertEquals("Hot", page.findViewById<Toolbar>(R.id.toolbar).title)
        grid(page).measure(1080, 1500); grid(page).layout(0, 0, 1080, 1500)
        val tiles = (0 until grid(page).childCount).map { grid(page).getChildAt(it) }
        assertEquals(listOf("Flash", "Glitch"), tiles.map { it.findViewById<TextView>(R.id.shop_effect_title).text.toString() })
        assertEquals(listOf(View.GONE, View.VISIBLE), tiles.map { it.findViewById<View>(R.id.shop_effect_pro_label).visibility })

        // Flash is shown first; its files are not here, so it is downloaded.
        assertEquals("Flash", page.findViewById<TextView>(R.id.effect_details_title).text.toString())
        assertEquals("Download", action(page).text.toString())
        action(page).performClick()
        waitFor("the download to start") { action(page).text.toString() == "Downloading…" }
        assertFalse(action(page).isEnabled)
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("hot-Flash").get().size)

        // Once the worker has stored the files, the effect is used: the page hands it back.
        runBlocking { AppDatabase.getInstance(context).coEffectDao().updateCoEffectState(1001L, 2) }
        waitFor("the effect to be ready") { action(page).text.toString() == "Use" }
        action(page).performClick()
        assertTrue(page.isFinishing)
        val result = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(1001L, result.getLongExtra(ShopEffectDetailsActivity.EXTRA_EFFECT_ID, -1))
        assertTrue(result.getStringExtra(ShopEffectDetailsActivity.EXTRA_EFFECT_PATH)!!.endsWith("CoVideoEffect/hot/flash"))
    }

    @Test
    fun aVipEffectOpensTheVipPageAndTheBannerSlotStaysEmpty() {
        val page = openHotGroup()
        waitFor("the hot group's effects") { grid(page).adapter?.itemCount == 2 }
        // Ads never fill: the slot is empty and hidden, and the page still works.
        val ads = page.findViewById<FrameLayout>(R.id.effect_details_ads)
        assertEquals(0, ads.childCount)
        assertEquals(View.GONE, ads.visibility)

        grid(page).measure(1080, 1500); grid(page).layout(0, 0, 1080, 1500)
        grid(page).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Glitch", page.findViewById<TextView>(R.id.effect_details_title).text.toString())
        assertEquals("Unlock with VIP", action(page).text.toString())
        action(page).performClick()
        assertEquals(KuxunVipBillingActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Nothing was bought: the effect stays locked and nothing is handed back.
        assertFalse(VipPreferences.getInstance().isVipNow())
        assertFalse(page.isFinishing)
    }

    @Test
    fun withoutAGroupThePageCloses() {
        val page = Robolectric.buildActivity(ShopEffectDetailsActivity::class.java).setup().get()
        assertTrue(page.isFinishing)
    }

    @Test
    fun whatThePageOffersForAnEffect() {
        fun effect(mode: Int, forVip: Boolean, freeNow: Boolean, state: Int, deleted: Boolean = false) =
            Gson().fromJson(
                """{"id":1,"title":"t","item_name":"i","group_id":2,"group_name":"g","for_vip":$forVip,
                   "free_now":$freeNow,"relative_path":"p/","effect_mode":$mode}""",
                CoEffect::class.java
            ).apply { setDownloadState(state); setDeleted(deleted) }

        // A VIP effect is locked for a user who is not VIP, unless it is free for now.
        assertEquals(Action.UNLOCK, ShopEffectDetailsActivity.actionOf(effect(1, true, false, 2), isVip = false))
        assertEquals(Action.USE, ShopEffectDetailsActivity.actionOf(effect(1, true, false, 2), isVip = true))
        assertEquals(Action.USE, ShopEffectDetailsActivity.actionOf(effect(1, true, true, 2), isVip = false))
        // PAG files missing, failed or deleted are downloaded (again); a running download waits.
        assertEquals(Action.DOWNLOAD, ShopEffectDetailsActivity.actionOf(effect(1, false, true, 0), isVip = false))
        assertEquals(Action.DOWNLOAD, ShopEffectDetailsActivity.actionOf(effect(1, false, true, 3), isVip = false))
        assertEquals(Action.DOWNLOAD, ShopEffectDetailsActivity.actionOf(effect(1, false, true, 2, deleted = true), isVip = false))
        assertEquals(Action.DOWNLOADING, ShopEffectDetailsActivity.actionOf(effect(1, false, true, 1), isVip = false))
        // A GL effect needs no files.
        assertEquals(Action.USE, ShopEffectDetailsActivity.actionOf(effect(0, false, true, 0), isVip = false))
    }

    companion object {
        private const val HOT_GROUP = 3765917897L
    }
}
