package app.media.ops

import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.concurrent.thread

/** Favourites set on a batch of the gallery's media. */
@RunWith(RobolectricTestRunner::class)
class FavoriteUpdaterTest {
    @get:Rule val media = FakeMediaStoreRule()

    @Test
    fun favouritedPictureStaysListedAsFavourite() {
        val app = RuntimeEnvironment.getApplication()
        val uri = media.store.addImage(File(app.cacheDir, "DCIM/Camera"), "IMG_1.jpg", modified = 100)
        val repository = MediaRepository.getInstance(app)
        media.loadNow()
        val item = runBlocking { repository.getMediaByUri(uri) }!!

        // The database refuses the main thread.
        thread { FavoriteUpdater(AppMediaDatabase.getDatabase(app).getMediaDao(), mutableListOf(item), true, repository, null).execute(0) }.join()

        // Until the lists take the change. The clock stays still, so the reload that the picture's
        // addition to MediaStore set for a second later does not come between.
        fun listed() = runBlocking { repository.getMediaByAlbumId(1) }.map { it.isFavorite }
        val deadline = System.currentTimeMillis() + 10_000
        while (listed() == listOf(false) && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf(true), listed())
    }
}
