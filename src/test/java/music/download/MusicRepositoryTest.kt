/*
 * Tests MusicRepository's list loading, downloads and local lookup. download turns the listener
 * callbacks into a blocking call: runBlocking waits for downloadMusic to return. A latch then
 * waits up to 30 seconds for onSuccess or onFailure, each of which records its value and counts
 * down once.
 */
package music.download

import com.fenvaro.template.editor.data.MusicModel
import downloader.DownloadListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The template editor's music: the config list from the music server, downloads checked by MD5. */
@RunWith(RobolectricTestRunner::class)
class MusicRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * One latch count suffices because a download ends in exactly one of the two terminal
     * callbacks; onProgress does not count down.
     */
    private class Result : DownloadListener {
        val latch = CountDownLatch(1)
        var path: String? = null
        var error: Int? = null
        override fun onFailure(errorCode: Int, msg: String) { error = errorCode; latch.countDown() }
        override fun onSuccess(savePath: String) { path = savePath; latch.countDown() }
        override fun onProgress(progress: Int) {}
    }

    private fun download(repository: MusicRepository, model: MusicModel): Result {
        val result = Result()
        runBlocking { repository.downloadMusic(model, result) }
        // If neither callback arrives within 30 seconds, the test fails here instead of hanging.
        assertTrue(result.latch.await(30, TimeUnit.SECONDS))
        return result
    }

    @Test
    fun listComesFromTheServerThenFromTheSavedConfig() {
        val repository = MusicRepository(context)
        val list = runBlocking { repository.loadMusicList() }
        assertEquals(listOf("Calm piano", "Upbeat drums"), list.map { it.title })

        // Downloaded once: the next load reads the saved copy and marks what is on disk.
        download(repository, list[0])
        // A fresh repository holds no state in memory, so these states come from the saved config
        // and the files on disk. [2, 0] means the first track shows as downloaded and the second
        // does not.
        val again = runBlocking { MusicRepository(context).loadMusicList() }
        assertEquals(listOf(2, 0), again.map { it.downloadState })
    }

    @Test
    fun aDownloadedTrackIsUsedOnlyWhenItsMd5Matches() {
        val repository = MusicRepository(context)
        // Index 1 is "Upbeat drums", which no earlier step in this test has downloaded, so
        // getLocalPath starts out null.
        val track = runBlocking { repository.loadMusicList() }[1]
        assertNull(repository.getLocalPath(track))

        val result = download(repository, track)
        assertNotNull(result.path)
        assertEquals(result.path, repository.getLocalPath(track))

        // The same file under a different checksum is not trusted.
        track.fileMd5 = "00000000000000000000000000000000"
        // The file on disk is unchanged, yet the lookup now fails, so getLocalPath checks the
        // checksum on each call rather than only the file's presence.
        assertNull(repository.getLocalPath(track))
    }

    @Test
    fun namesThatLeaveTheCacheFolderAreRefused() {
        val repository = MusicRepository(context)
        // The ".." segments would place the saved file outside the cache folder.
        val evil = MusicModel().apply { fileUrl = "/../../shared_prefs/evil.m4a"; fileMd5 = "x" }
        val result = download(repository, evil)
        // The download reports -1, and nothing appears under shared_prefs in the external files
        // folder.
        assertEquals(-1, result.error)
        assertTrue(File(context.getExternalFilesDir(null), "shared_prefs").listFiles().isNullOrEmpty())
    }

    @Test
    fun aMissingTrackFailsAndLeavesNoFile() {
        val repository = MusicRepository(context)
        val missing = MusicModel().apply { fileUrl = "/videoEditor/simple_editor/music/none.m4a"; fileMd5 = "x" }
        val result = download(repository, missing)
        // The server's 404 status reaches the listener as the error code.
        assertEquals(404, result.error)
        // The cache path mirrors the URL path under music_cache, and no partial file is left
        // there.
        assertTrue(!File(context.getExternalFilesDir(null), "music_cache/videoEditor/simple_editor/music/none.m4a").exists())
    }
}
