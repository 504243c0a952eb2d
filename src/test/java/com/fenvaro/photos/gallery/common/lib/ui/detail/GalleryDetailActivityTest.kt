/*
 * Both tests make a private item the same way. An image is added through ViewerRule's store, found
 * in the repository's type-1 listing by its DATA path, moved to private, and read back. They then
 * seed DetailDataStore and open GalleryDetailActivity through the rule, passing the item and the
 * "PrivateMediaFragment" origin as extras. The delete test answers the recorded IntentSender
 * consent request with RESULT_OK and checks both the file and the repository. The second test
 * calls MediaItemUtils.openMediaWith under a faked Build.DISPLAY and reads the file back through
 * the chooser's content uri.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.gallery.ui.MediaItemUtils
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.testing.ViewerRule
import detail.DetailDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import testsupport.waitFor
import java.io.File

/**
 * The private album's viewer (GalleryDetailActivity with PrivateDetailFragment) over an item moved
 * to the private folder: the bottom bar's delete asks MediaStore's consent and, granted, deletes
 * the hidden file for good and drops it from the private album.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryDetailActivityTest {
    @get:Rule val viewer = ViewerRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun deleteRemovesTheHiddenItemForGood() {
        val camera = viewer.store.camera
        val photo = viewer.store.addImage(camera, "IMG_1.jpg", modified = 100)
        // The DATA column gives the file path that identifies this image in the repository's
        // listing below.
        val path = viewer.store.row(photo)!![MediaStore.MediaColumns.DATA] as String
        val repository = MediaRepository.getInstance(app)
        val item = runBlocking { repository.getAlbumMediaByType(1) }.first { it.path == path }
        runBlocking { repository.move2Private(listOf(item), null) }
        // single() fails unless the move left exactly one private item. The existence of
        // privatePath's file is the baseline the delete check compares against.
        val hidden = runBlocking { repository.getPrivateMedia(1) }.single()
        val hiddenFile = File(hidden.privatePath!!)
        assertTrue(hiddenFile.exists())

        // What the private album's grid does before it opens the viewer.
        DetailDataStore.allItems().value = listOf(hidden)
        DetailDataStore.position().value = 0
        val extras = Bundle().apply {
            putParcelable("args-items", hidden)
            putString("args-from-fragment", "PrivateMediaFragment")
        }
        val activity = viewer.open(GalleryDetailActivity::class.java, Intent(app, GalleryDetailActivity::class.java).putExtras(extras))
        // Both conditions must hold: the pager has its one page, and the title shows the item's
        // display name.
        waitFor("the hidden item's page") {
            activity.findViewById<ViewPager2>(ViewIds.detailViewPager)?.adapter?.itemCount == 1 &&
                activity.findViewById<TextView>(ViewIds.detailTitle)?.text?.toString() == "IMG_1.jpg"
        }

        activity.findViewById<android.view.View>(ViewIds.deleteLayout).performClick()
        // Robolectric records the IntentSender request instead of showing any consent UI.
        // Delivering RESULT_OK under that request's code stands for the user granting it.
        waitFor("MediaStore's delete request") { shadowOf(activity).lastIntentSenderRequest != null }
        val request = shadowOf(activity).lastIntentSenderRequest
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)

        waitFor("the hidden file to go") { !hiddenFile.exists() }
        // The item must be gone from the repository's private listing as well as from disk.
        assertEquals(emptyList<Any>(), runBlocking { repository.getPrivateMedia(1) })
    }

    @Test
    fun setAsHandsTheChooserAContentUriOfTheFile() {
        val photo = viewer.store.addImage(viewer.store.camera, "IMG_2.jpg", modified = 100)
        val path = viewer.store.row(photo)!![MediaStore.MediaColumns.DATA] as String
        val repository = MediaRepository.getInstance(app)
        val item = runBlocking { repository.getAlbumMediaByType(1) }.first { it.path == path }
        runBlocking { repository.move2Private(listOf(item), null) }
        val hidden = runBlocking { repository.getPrivateMedia(1) }.single()
        DetailDataStore.allItems().value = listOf(hidden)
        val extras = Bundle().apply {
            putParcelable("args-items", hidden)
            putString("args-from-fragment", "PrivateMediaFragment")
        }
        val activity = viewer.open(GalleryDetailActivity::class.java, Intent(app, GalleryDetailActivity::class.java).putExtras(extras))
        waitFor("the viewer's page") { activity.supportFragmentManager.fragments.isNotEmpty() }

        // "Open with" on a device whose display names Flyme goes through SetAsUtils with the file's path.
        val display = Build.DISPLAY
        // Build.DISPLAY is a static field, so it is set by reflection. The finally block restores
        // it even if openMediaWith throws, which keeps later tests on the real value.
        ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", "Flyme")
        try {
            MediaItemUtils.openMediaWith(activity.supportFragmentManager.fragments.first(), hidden)
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "DISPLAY", display)
        }
        val chooser = shadowOf(activity).nextStartedActivity
        // The started activity is a chooser, and the intent it offers is carried in EXTRA_INTENT.
        // The uri is taken from that inner intent.
        val uri = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
        assertEquals("content", uri.scheme)
        // Equal bytes show that the content uri resolves to the hidden private file itself.
        assertArrayEquals(File(hidden.privatePath!!).readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }
}
