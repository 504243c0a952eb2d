/*
 * Checks the single-photo flow through MediaPickerContract. A photoEditButton request with
 * mediaType "image" resolves to SinglePhotoPickerActivity, only the two photos reach its grid, and
 * one overlay click finishes the activity with that photo as its only result. A second test
 * recreates the activity and counts fragments, showing that the restore leaves one PickerFragment
 * holding one MediaTabFragment. All waiting goes through ResPickerActivityTest.awaitGrid.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.core.content.IntentCompat
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import com.fenvaro.video.editor.res.picker.PickerParameters
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import gallery.adapters.BaseMediaAdapter
import media.picker.MediaPickerContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videoeditor.videomaker.video.master.R as AppR

/**
 * The single photo picker as the home screen's photo button opens it: only photos show, and
 * tapping one returns it at once.
 */
@RunWith(RobolectricTestRunner::class)
class SinglePhotoPickerActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store

    @Test
    fun tappingAPhoto_returnsItAtOnce() {
        val dir = store.camera
        store.addImage(dir, "beach.jpg", 1_000)
        store.addImage(dir, "city.jpg", 2_000)
        // The video is added so that the set of names in the grid shows it is filtered out.
        store.addVideo(dir, "clip.mp4", 3_000, durationMs = 4_000)

        val intent = MediaPickerContract().createIntent(
            app, PickerParameters(AppR.id.photoEditButton, true, showCamera = false, mediaType = "image")
        )
        // The contract, not the test, chooses the activity, so the intent is checked before the
        // screen is built from it.
        assertEquals(SinglePhotoPickerActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(SinglePhotoPickerActivity::class.java, intent).setup().get()

        val grid = ResPickerActivityTest.awaitGrid(activity, mediaType = 2, count = 2)
        val photos = (grid.adapter as BaseMediaAdapter).currentList
        assertEquals(setOf("beach.jpg", "city.jpg"), photos.map { it.displayName }.toSet())
        val beach = photos.indexOfFirst { it.displayName == "beach.jpg" }
        // A single overlay click, with no next button, is what returns the pick.
        grid.findViewHolderForAdapterPosition(beach)!!.itemView.findViewById<View>(R.id.overlayImage).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Checked after a single idle, so the activity must finish without waiting on later work.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val picked = IntentCompat.getParcelableArrayListExtra(shadowOf(activity).resultIntent, "key_selected_res_items", ResItemWrapper::class.java)!!
        assertEquals(listOf(photos[beach].path), picked.map { (it.item as MediaItem).path })
    }

    @Test
    fun recreating_keepsOnePickerWithOneGrid() {
        store.addImage(store.camera, "beach.jpg", 1_000)
        val intent = MediaPickerContract().createIntent(
            app, PickerParameters(AppR.id.photoEditButton, true, showCamera = false, mediaType = "image")
        )
        val controller = Robolectric.buildActivity(SinglePhotoPickerActivity::class.java, intent).setup()
        ResPickerActivityTest.awaitGrid(controller.get(), mediaType = 2, count = 1)

        // Fragments come back from saved state during recreation, so the counts below show the
        // activity did not add another picker or tab on top of the restored ones.
        controller.recreate()
        val activity = controller.get()
        ResPickerActivityTest.awaitGrid(activity, mediaType = 2, count = 1)

        // Only the activity's direct fragments are counted here, then the tabs inside that one
        // picker.
        val pickers = activity.supportFragmentManager.fragments.filterIsInstance<PickerFragment>()
        assertEquals(1, pickers.size)
        assertEquals(1, pickers.single().childFragmentManager.fragments.filterIsInstance<MediaTabFragment>().size)
    }
}
