package com.fenvaro.videotoolbase.data

import android.app.Application
import android.os.Environment
import com.fenvaro.photos.gallery.testing.FakeMediaStore
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.waitFor

/**
 * The media explorer's data (MediaStoreViewModel, read by MediaExploreFragment and its adapters):
 * MediaStore videos grouped into one album per folder after the "all" album, clips under a second
 * left out, and the title search matching the query literally.
 */
@RunWith(RobolectricTestRunner::class)
class MediaStoreViewModelTest {
    @Test
    fun videosAreGroupedByFolderAndSearchedLiterally() {
        val store = FakeMediaStore.install()
        val root = File(Environment.getExternalStorageDirectory(), "Movies/VideoEditor")
        val trips = File(root, "trips")
        val pets = File(root, "pets")
        store.addVideo(trips, "beach.mp4", 1_000, durationMs = 5_000)
        store.addVideo(trips, "two hills.mp4", 2_000, durationMs = 3_000)
        store.addVideo(pets, "cat.mp4", 3_000, durationMs = 2_000)
        store.addVideo(pets, "blink.mp4", 4_000, durationMs = 500)

        val app = RuntimeEnvironment.getApplication() as Application
        val viewModel = MediaStoreViewModel(app)
        viewModel.queryVideo()
        waitFor("the video albums") { viewModel.albumsLive.value != null }

        val albums = viewModel.albumsLive.value!!
        // The "all" album first, then one album per folder; the half-second clip is in none.
        assertEquals(3, albums.size)
        assertEquals(3, albums[0].list.size)
        val byFolder = albums.drop(1).associate { File(it.dirTitle).name to it.list.map { item -> item.fileName }.sorted() }
        assertEquals(listOf("beach.mp4", "two hills.mp4"), byFolder["trips"])
        assertEquals(listOf("cat.mp4"), byFolder["pets"])
        assertEquals(albums[0], viewModel.currentAlbum.value)

        // The explorer's search: case-insensitive, and "t.o" is not a pattern that matches "two".
        assertEquals(listOf("two hills.mp4"), viewModel.filterByTitle("TWO").map { it.fileName })
        assertEquals(emptyList<String>(), viewModel.filterByTitle("t.o").map { it.fileName })
    }
}
