package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.lib.photos.stickershop.R
import fragments.StickerDetailFragment
import model.StickerItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.ShopPrefs
import java.io.File
import testsupport.waitFor
import testsupport.freshLibraryDao
import testsupport.layOut

/** A shop sticker group's page (StickerShowActivity + StickerDetailFragment) in pick mode. */
@RunWith(RobolectricTestRunner::class)
class StickerShowActivityTest {


    @Test
    fun groupStickersAreListed_aDownloadedOneIsPickedBack_anotherIsNot() {
        val app = RuntimeEnvironment.getApplication()
        val dao = freshLibraryDao()
        val file = File(app.filesDir, "sticker/cats/1.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        dao.saveAllStickerItems2(listOf(
            StickerItem2().apply { groupName = "shop-cats"; position = 1; downloadPath = "sticker/cats/1.png"; isDownloaded = true; localPath = file.path },
            StickerItem2().apply { groupName = "shop-cats"; position = 2; downloadPath = "sticker/cats/2.png" },
            StickerItem2().apply { groupName = "shop-dogs"; position = 1; downloadPath = "sticker/dogs/1.png" }))

        val intent = Intent(app, StickerShowActivity::class.java)
            .putExtra("key-group-name", "shop-cats").putExtra(ShopPrefs.KEY_PICK_MODE, true)
        val page = Robolectric.buildActivity(StickerShowActivity::class.java, intent).setup().get()
        val detail = page.supportFragmentManager.findFragmentById(R.id.sticker_show_container) as StickerDetailFragment
        val grid = detail.requireView().findViewById<RecyclerView>(R.id.sticker_detail_list)
        waitFor("the group's stickers were not listed") { grid.adapter!!.itemCount == 2 }
        layOut(grid, 480, 800)

        // Not downloaded yet: nothing is picked.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertFalse(page.isFinishing)
        assertEquals(app.getString(com.fenvaro.lib.photos.editor.R.string.photo_editor_sticker_not_downloaded), ShadowToast.getTextOfLatestToast())

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(file.path, shadowOf(page).resultIntent.getStringExtra(ShopPrefs.KEY_SELECT_PATH))
    }
}
