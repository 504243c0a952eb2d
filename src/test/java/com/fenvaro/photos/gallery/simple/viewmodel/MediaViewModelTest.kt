/*
 * Calls MediaViewModel directly, with no screen, on one image row of the fake MediaStore.
 * renameMediaItem must change the row's display name and the file on disk and report the new path
 * through the listener. deleteMediaItems on the renamed item must then remove both. The work
 * finishes off the test's call, so each step is awaited with waitFor.
 */
package com.fenvaro.photos.gallery.simple.viewmodel

import android.provider.MediaStore
import app.ui.callback.MediaItemListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/** Rename and delete from the viewer: MediaStore and the file follow. */
@RunWith(RobolectricTestRunner::class)
class MediaViewModelTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun renameThenDelete() {
        val dir = store.camera
        val uri = store.addImage(dir, "IMG_1.jpg", modified = 100)
        val item = store.item(uri)
        val vm = MediaViewModel(app)

        // The listener sets this when the view model answers, and waitFor polls it for non-null to
        // know the rename has finished.
        var renamed: MediaItem? = null
        val newPath = File(dir, "Beach.jpg").absolutePath
        // The new display name and the full new path are passed separately, and the assertions
        // below check that both were applied.
        vm.renameMediaItem(item, "Beach.jpg", newPath, object : MediaItemListener {
            override fun onItemUpdated(mediaItem: MediaItem) { renamed = mediaItem }
        })
        waitFor("the view model's answer") { renamed != null }
        assertEquals("Beach.jpg", store.row(uri)!![MediaStore.MediaColumns.DISPLAY_NAME])
        assertEquals(newPath, renamed!!.path)
        assertTrue(File(newPath).exists())
        // The old file must be gone, so the rename moves the file rather than copying it.
        assertFalse(File(dir, "IMG_1.jpg").exists())

        // The renamed item is passed in, so the delete must work from the new path and name.
        vm.deleteMediaItems(listOf(renamed!!))
        // The row goes first, then the file.
        waitFor("the row and the file to go") { store.row(uri) == null && !File(newPath).exists() }
    }
}
