/*
 * Opens ShopDetailActivity with the extras the editor's splicing tab sends for group
 * splicingCollage3 and shop type 3. That group has one downloaded template. Once the fragment
 * shows the template's file, the use button must start CGallerySelectActivity for a result, with
 * request code 1 and at most 3 pictures. Answering RESULT_OK must finish the page with RESULT_OK
 * and the template's path under key_local_path.
 */
package com.fenvaro.lib.photos.stickershop.activity

import android.app.Activity
import android.content.Intent
import com.fenvaro.lib.photos.stickershop.R
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import model.BackgroundItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.freshLibraryDao
import testsupport.waitFor
import util.ShopPrefs
import java.io.File

/**
 * A splicing template's page (ShopDetailActivity + fragments.ShopDetailFragment) opened from the editor's
 * splicing tab (app.shop.SecondTabFragment, pick mode): it shows the group's downloaded template, "use" asks
 * the gallery for the template's number of pictures, and the gallery's answer hands the template's file back.
 */
@RunWith(RobolectricTestRunner::class)
class ShopDetailActivityTest {

    @Test
    fun aDownloadedTemplateIsUsed_andItsFileGoesBackToTheTab() {
        val app = RuntimeEnvironment.getApplication()
        val dao = freshLibraryDao()
        // A one-byte file gives the template an existing localPath.
        val file = File(app.filesDir, "splicing_3_1.png").apply { writeBytes(byteArrayOf(1)) }
        dao.saveAllBackgrounds2(listOf(
            BackgroundItem2().apply { id = 51; groupName = "splicingCollage3"; type = 1; position = 1
                downloadPath = "splicing_cover/splicingCollage3/splicing_1.png"; isDownloaded = true; localPath = file.path },
            BackgroundItem2().apply { id = 52; groupName = "splicingCollage4"; type = 1; position = 1; downloadPath = "splicing_cover/4.png" }))

        // The extras SecondTabFragment.onItemClick sends from the editor (its shop type is the group's picture count).
        val intent = Intent(app, ShopDetailActivity::class.java).putExtra(ShopPrefs.KEY_FROM, "splicing")
            .putExtra(ShopPrefs.KEY_SHOP_TYPE, 3).putExtra(ShopPrefs.KEY_POSITION, 0).putExtra(ShopPrefs.KEY_REQUEST_CODE, 1)
            .putExtra(ShopPrefs.KEY_THEME, "white").putExtra(ShopPrefs.KEY_GROUP_NAME, "splicingCollage3")
            .putExtra(ShopPrefs.KEY_TRIAL_FLAG, false).putExtra(ShopPrefs.KEY_IS_FROM_EDITOR, true)
        val page = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().get()
        // collageKey is expected to equal the KEY_GROUP_NAME extra.
        assertEquals("splicingCollage3", page.collageKey)
        // The fragment's localPath is awaited until it becomes the saved file's path.
        waitFor("the group's template was not shown") { page.fragment.localPath == file.path }

        page.fragment.requireView().findViewById<android.view.View>(R.id.shop_detail_use).performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(CGallerySelectActivity::class.java.name, picker.intent.component!!.className)
        // Matches the KEY_REQUEST_CODE extra of 1.
        assertEquals(1, picker.requestCode)
        // The picture limit matches the KEY_SHOP_TYPE extra of 3.
        assertEquals(3, picker.intent.getIntExtra("args-max-select-count", 0))
        // An empty result intent is enough, because the path handed back comes from the template
        // and not from the gallery.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent())

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(file.path, shadowOf(page).resultIntent.getStringExtra("key_local_path"))
    }
}
