/*
 * Runs MediaViewModel's selection actions against the fake MediaStore and real files under the
 * cache dir: favourite and unfavourite, move to a folder album, and copy to one. Each action is
 * asynchronous, so the tests wait on its visible effect, such as a row's IS_FAVORITE, a listener
 * callback or the number of image rows, before asserting. store.item turns a seeded row into the
 * MediaItem the view model takes.
 */
package com.fenvaro.photos.gallery.common.lib.viewmodel

import android.provider.MediaStore
import callback.MediaOperationListener
import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import testsupport.waitFor

/**
 * The gallery's selection actions (common/lib MediaViewModel, as the grid's select bar uses it):
 * favourite, move to another album, copy; over MediaStore rows and files the test makes.
 */
@RunWith(RobolectricTestRunner::class)
class GalleryMediaActionsTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun favouriteMarksItemAndFavouritesAlbumListsIt() {
        // Only the first of the two images is favourited, so the favourites album must list
        // IMG_1.jpg alone.
        val a = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        store.addImage(store.camera, "IMG_2.jpg", modified = 200)
        val vm = MediaViewModel(app)

        vm.updateFavoriteState(listOf(store.item(a)), true)
        waitFor("the view model's answer") { store.row(a)!![MediaStore.MediaColumns.IS_FAVORITE] == 1 }
        // The repository marks its own item after the MediaStore row: the album lists it once that is done too.
        waitFor("the favourites album listing it") {
            // queryAlbum is a suspend function, hence runBlocking inside the poll. The favourites
            // album has id -1 and no path; it is picked out by TYPE_FAVORITE.
            runBlocking { MediaRepository.getInstance(app).queryAlbum(AlbumItem(-1, "Favourites", null, AlbumItem.TYPE_FAVORITE)) }
                .map { it.displayName } == listOf("IMG_1.jpg")
        }

        // Unfavouriting goes through the same call with false and must set the column back to 0.
        vm.updateFavoriteState(listOf(store.item(a)), false)
        waitFor("the view model's answer") { store.row(a)!![MediaStore.MediaColumns.IS_FAVORITE] == 0 }
    }

    @Test
    fun moveToAlbumMovesFileAndReportsBothLists() {
        val a = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val trip = File(app.cacheDir, "Pictures/Trip")
        val vm = MediaViewModel(app)

        var result: Pair<List<MediaItem>, List<MediaItem>>? = null
        // Only onMediaMoved is overridden; the interface's other callbacks keep their default
        // bodies.
        vm.moveMediaItemsWithChange(AlbumItem(7, "Trip", trip.absolutePath, AlbumItem.TYPE_FOLDER), listOf(store.item(a)),
            object : MediaOperationListener {
                override fun onMediaMoved(oldItems: List<MediaItem>, newItems: List<MediaItem>) { result = oldItems to newItems }
            })
        waitFor("the view model's answer") { result != null }

        // The old list names the item that was moved, and the new list gives its path in the
        // target folder.
        assertEquals(listOf("IMG_1.jpg"), result!!.first.map { it.displayName })
        assertEquals(listOf(File(trip, "IMG_1.jpg").absolutePath), result!!.second.map { it.path })
        assertTrue(File(trip, "IMG_1.jpg").exists())
        assertFalse(File(store.camera, "IMG_1.jpg").exists())
        // After the move the old camera row is gone from the store, not just changed.
        assertNull(store.row(a))
    }

    @Test
    fun copyToAlbumKeepsOriginal() {
        val a = store.addImage(store.camera, "IMG_1.jpg", modified = 100)
        val trip = File(app.cacheDir, "Pictures/Trip")
        val vm = MediaViewModel(app)

        // Despite the method's name, this call copies: the check waits for a second image row, and
        // the original file stays.
        vm.moveMediaItemsToAlbum(AlbumItem(7, "Trip", trip.absolutePath, AlbumItem.TYPE_FOLDER), listOf(store.item(a)))
        waitFor("the view model's answer") { store.rows("images").size == 2 }

        assertTrue(File(trip, "IMG_1.jpg").exists())
        assertTrue(File(store.camera, "IMG_1.jpg").exists())
        // Each copy has its own row, so the DATA column holds both the camera path and the Trip
        // path.
        assertEquals(setOf(File(store.camera, "IMG_1.jpg").absolutePath, File(trip, "IMG_1.jpg").absolutePath),
            store.rows("images").map { it[MediaStore.MediaColumns.DATA] }.toSet())
    }
}
