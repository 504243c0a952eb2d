/*
 * Builds MediaStoreRepository over the fake MediaStore and an in-memory Room database, then checks
 * its media lists, its reload after a MediaStore change, the featured image cache, trash,
 * favourite, album rename, URI lookup and a rename that fails. The listener counts onDataChanged
 * calls and the progress object counts completions, so tests can tell whether a load or an action
 * has finished. The repository loads in the background, so every test first waits for the list it
 * expects before acting.
 */
package com.fenvaro.photos.gallery.data.store

import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import androidx.room.Room
import com.fenvaro.photos.gallery.data.DataListener
import com.fenvaro.photos.gallery.data.PhotoDetailFragment
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor
import java.io.File

/**
 * The gallery's second data layer: MediaStoreRepository keeps the gallery's media in the database
 * and in sorted lists, reloads after a MediaStore change, and trashes, favourites and renames.
 */
@RunWith(RobolectricTestRunner::class)
class MediaStoreRepositoryTest {
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The camera folder lies under the cache dir; the album rename test moves its media to a
     * sibling folder.
     */
    private val camera get() = File(app.cacheDir, "DCIM/Camera")
    /**
     * JUnit creates a new test instance for each test, so each test gets a fresh in-memory
     * database. Main-thread queries are allowed because the test calls the DAO directly from the
     * test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppMediaDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.getMediaDao()
    /**
     * Volatile, because the repository may call the listener on another thread while waitFor reads
     * the count.
     */
    @Volatile private var changes = 0
    private val listener = object : DataListener {
        override fun onDataChanged(languageChanged: Boolean) { changes++ }
    }
    private val progress = object : PhotoDetailFragment {
        var completed = 0
        override fun onStarted(id: Int) {}
        override fun onProgressUpdate(percentage: Int) {}
        override fun onComplete() { completed++ }
    }

    /**
     * The database is closed after every test, since each instance has built its own.
     */
    @After fun close() = db.close()

    private fun repository() = MediaStoreRepository(app, app.contentResolver, dao, listener)

    /**
     * Each call reads the current list again, so polling on it sees reloads.
     */
    private fun names(repository: MediaStoreRepository) =
        runBlocking { repository.getMediaList(1) }.map { it.getDisplayName() }

    @Test
    fun reloadAfterMediaStoreChangeListsNewItem() {
        store.addImage(camera, "IMG_1.jpg", modified = 100)
        val repository = repository()
        waitFor("the first load") { names(repository) == listOf("IMG_1.jpg") }

        // The video's newer date, 200 against 100, puts it first in the list.
        store.addVideo(camera, "VID_2.mp4", modified = 200, durationMs = 3000)
        waitFor("the reload after the change") { names(repository) == listOf("VID_2.mp4", "IMG_1.jpg") }
        // The change set off at least one onDataChanged call.
        assertTrue(changes > 0)
        assertEquals(listOf("VID_2.mp4"), runBlocking { repository.getMediaList(4) }.map { it.getDisplayName() })
    }

    @Test
    fun reloadRecentFillsFeaturedImagesWithImages() {
        store.addImage(camera, "IMG_1.jpg", modified = 100)
        store.addVideo(camera, "VID_2.mp4", modified = 200, durationMs = 3000)
        val repository = repository()
        waitFor("the first load") { changes > 0 && names(repository).size == 2 }

        // The reload runs to its end inside runBlocking before the cache is read.
        runBlocking { ReloadRecentTask(repository).reload() }

        val featured = MediaStoreRepository.getFeaturedImageCache(repository).groups.values.flatten()
        // Of the image and the video, only the image lands in the featured groups.
        assertEquals(listOf("IMG_1.jpg"), featured.map { it.getDisplayName() })
    }

    @Test
    fun trashedItemLeavesListsAndStaysInBinAfterReload() {
        val uri = store.addImage(camera, "IMG_1.jpg", modified = 100)
        store.addImage(camera, "IMG_2.jpg", modified = 200)
        val repository = repository()
        waitFor("the first load") { names(repository).size == 2 }
        val item = runBlocking { repository.getMediaByUri(uri) }!!

        runBlocking { repository.markMediaTrashed(listOf(item)) }
        waitFor("the item to leave the lists") { names(repository) == listOf("IMG_2.jpg") }
        // Trashing also sets isRecycled on the item's database entry.
        assertTrue(dao.findImageById(item.getId()).isRecycled)

        // After release and a short pause, the list read again must still leave the trashed item
        // out.
        repository.release()
        Thread.sleep(200)
        waitFor("the reload") { names(repository) == listOf("IMG_2.jpg") }
    }

    @Test
    fun favouriteIsStored() {
        val uri = store.addImage(camera, "IMG_1.jpg", modified = 100)
        val repository = repository()
        waitFor("the first load") { names(repository).size == 1 }
        val item = runBlocking { repository.getMediaByUri(uri) }!!

        // Favouriting finishes inside runBlocking, so the database flag can be checked without
        // waiting, and progress must complete exactly once.
        runBlocking { repository.setMediaFavorite(listOf(item), true, progress) }

        assertTrue(dao.findImageById(item.getId()).isFavorite)
        assertEquals(1, progress.completed)
    }

    @Test
    fun renameAlbumMovesItsMediaIntoFolderOfNewName() {
        store.addImage(camera, "IMG_1.jpg", modified = 100)
        val repository = repository()
        waitFor("the first load") { names(repository).size == 1 }
        // The one seeded image gives exactly one album, the camera folder.
        val album = runBlocking { repository.getAllAlbums(1) }.single()

        runBlocking { repository.renameAlbum(album, "Holiday", progress) }

        // The renamed album's media move to a folder of the new name beside the camera folder,
        // here DCIM/Holiday under the cache dir.
        val moved = File(camera.parentFile, "Holiday/IMG_1.jpg")
        assertTrue(moved.exists())
        waitFor("the lists to hold the moved item") {
            runBlocking { repository.getMediaList(1) }.map { it.getPath() } == listOf(moved.absolutePath)
        }
    }

    @Test
    fun uriOfNoItemOrOfTrashedRowGivesNull() {
        val trashed = store.addImage(camera, "IMG_1.jpg", modified = 100)
        // The row is trashed straight in the store, before the repository exists.
        store.update(trashed, ContentValues().apply { put(MediaStore.MediaColumns.IS_TRASHED, 1) }, null, null)
        val repository = repository()

        runBlocking {
            // Each lookup gives null: an id that is not a number, a URI from the audio collection,
            // no URI at all, and a trashed row.
            assertNull(repository.getMediaByUri(Uri.parse("content://media/external/images/media/abc")))
            assertNull(repository.getMediaByUri(Uri.parse("content://media/external/audio/media/1")))
            assertNull(repository.getMediaByUri(null))
            assertNull(repository.getMediaByUri(trashed))
        }
    }

    @Test
    fun renameToTakenNameFailsAndKeepsFile() {
        val uri = store.addImage(camera, "IMG_1.jpg", modified = 100)
        store.addImage(camera, "IMG_2.jpg", modified = 200)
        val repository = repository()
        waitFor("the first load") { names(repository).size == 2 }
        val item = runBlocking { repository.getMediaByUri(uri) }!!

        // The target path is taken by IMG_2.jpg, so the call returns null.
        val result = runBlocking { repository.updateMediaPath(item, camera.absolutePath, File(camera, "IMG_2.jpg").absolutePath) }

        assertNull(result)
        assertTrue(File(camera, "IMG_1.jpg").exists())
        // Both files keep their names, and the list still runs newest first: IMG_2.jpg, dated 200,
        // before IMG_1.jpg, dated 100.
        assertEquals(listOf("IMG_2.jpg", "IMG_1.jpg"), names(repository))
    }
}
