/*
 * Seeds a fake MediaStore through FakeMediaStoreRule with two images and a video, each in its own
 * folder under the cache's Pictures folder. It then queries MediaRepository by name, folder and
 * path. findAlbumByName returns typed rows: type 0 rows are titled by file name, type 2 rows by
 * absolute path, and folder rows carry an image count. getMediaByName totals matches across those
 * groups.
 */
package media.search

import com.fenvaro.photos.gallery.data.MediaRepository
import com.fenvaro.photos.gallery.testing.FakeMediaStoreRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Gallery search over MediaStore: by file name, folder and path. */
@RunWith(RobolectricTestRunner::class)
class GallerySearchTest {
    /**
     * The annotation is placed on the getter because JUnit needs the rule exposed publicly, and a
     * Kotlin property's backing field is private.
     */
    @get:Rule val media = FakeMediaStoreRule()
    private val store get() = media.store
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var root: File

    @Before
    fun setUp() {
        root = File(app.cacheDir, "Pictures")
        store.addImage(File(root, "Trip"), "beach.jpg", modified = 300)
        store.addImage(File(root, "Pets"), "cat.png", modified = 200, mime = "image/png")
        store.addVideo(File(root, "Clips"), "beach_day.mp4", modified = 100, durationMs = 4_000)
    }

    @Test
    fun searchesNamesFoldersAndPaths() = runBlocking {
        val repository = MediaRepository.getInstance(app)

        // "BEACH" matches both beach files regardless of case; they are expected with the more
        // recently modified one first.
        val byName = repository.findAlbumByName("BEACH").filter { it.type == 0 }.map { it.title }
        assertEquals("names match ignoring case", listOf("beach.jpg", "beach_day.mp4"), byName)

        val folder = repository.findAlbumByName("pets").single()
        assertEquals("Pets", folder.title)
        assertEquals(1, folder.imageCount)

        // Only the video's path contains "Clips/", so the type 2 rows hold exactly its absolute
        // path.
        val byPath = repository.findAlbumByName("Clips/").filter { it.type == 2 }
        assertEquals(listOf(File(root, "Clips/beach_day.mp4").absolutePath), byPath.map { it.title })

        val all = repository.getMediaByName("beach")
        // Both beach files match by name and also by path, yet they are counted once each: 2 in
        // all, 1 image and 1 video.
        assertEquals("each item once across its groups", 2, all.count)
        assertEquals(1, all.imageCount)
        assertEquals(1, all.videoCount)

        assertTrue(repository.findAlbumByName("nothing-like-this").isEmpty())
    }
}
