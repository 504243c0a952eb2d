/*
 * Robolectric tests of DownLoadSingleFileWork, run under a WorkManagerRule set online. Each test
 * saves a mosaic row through the library DAO and enqueues its download. It then waits for the work
 * tagged with the row's downloadPath to finish, and reads the row back by that path. Three files
 * are used: one the CDN serves, one that comes from the fallback host, and one that neither host
 * has.
 */
package com.fenvaro.lib.photos.download.remote

import testsupport.await
import android.content.Context
import android.graphics.BitmapFactory
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.data.library.RepositoryProvider
import model.MediaItem2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID
import testsupport.WorkManagerRule

/**
 * Shop asset downloads (the mosaic panel's call): the work fetches the item's file from the asset
 * server (CDN first, then the assets host) into the storage folder of its type and marks its
 * library row downloaded; a file on neither host fails and resets the row.
 */
@RunWith(RobolectricTestRunner::class)
class DownLoadSingleFileWorkTest {
    @get:Rule
    val workManager = WorkManagerRule(online = true)

    private val context: Context = RuntimeEnvironment.getApplication()
    private val dao get() = RepositoryProvider.getInstance(context).libraryDao

    /**
     * The id is a fresh random value masked to 0..65535, and name and fileName are the last part
     * of the path. The row starts at status 1 and downloadState 1 and is saved before it is
     * returned.
     */
    private fun mosaic(id: Long, path: String) = MediaItem2().apply {
        this.id = id
        name = path.substringAfterLast('/')
        downloadPath = path
        downloadType = "mosaic"
        fileName = path.substringAfterLast('/')
        status = 1
        downloadState = 1
    }.also { dao.saveMediaItem(it) }

    /**
     * The poll returns null until the work tagged with downloadPath exists and has finished, then
     * returns its WorkInfo.
     */
    private fun download(item: MediaItem2): WorkInfo {
        DownLoadSingleFileWork.enqueueSingleDownload(context, item)
        return await("the download of ${item.downloadPath}") {
            WorkManager.getInstance(context).getWorkInfosByTag(item.downloadPath).get().firstOrNull()?.takeIf { it.state.isFinished }
        }
    }

    @Test
    fun downloadsFromTheCdnAndMarksTheRowDownloaded() {
        val info = download(mosaic(UUID.randomUUID().mostSignificantBits and 0xffff, "mosaic/mosaic_squares.png"))
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        val row = dao.findMosaic("mosaic/mosaic_squares.png")
        assertTrue(row.isDownloaded)
        // Success sets status to 2, progress to 100 and isDownloaded.
        assertEquals(2, row.status)
        assertEquals(100, row.progress)
        val file = File(row.localPath)
        // The local path ends with the type folder and file name taken from downloadPath.
        assertTrue(file.path, file.path.endsWith("mosaic/mosaic_squares.png"))
        val bitmap = BitmapFactory.decodeFile(file.path)
        assertNotNull(bitmap)
        // The stored file decodes as a 64 px wide image.
        assertEquals(64, bitmap.width)
    }

    @Test
    fun fallsBackToTheAssetsHostAndFailsWhenNoHostHasTheFile() {
        // As the test's name says, this file comes from the assets host after the CDN misses; the
        // download still succeeds and leaves a non-empty file.
        val fallback = download(mosaic(UUID.randomUUID().mostSignificantBits and 0xffff, "mosaic/mosaic_dots.png"))
        assertEquals(WorkInfo.State.SUCCEEDED, fallback.state)
        assertTrue(File(dao.findMosaic("mosaic/mosaic_dots.png").localPath).length() > 0)

        val missing = download(mosaic(UUID.randomUUID().mostSignificantBits and 0xffff, "mosaic/mosaic_gone.png"))
        assertEquals(WorkInfo.State.FAILED, missing.state)
        val row = dao.findMosaic("mosaic/mosaic_gone.png")
        assertFalse(row.isDownloaded)
        // Failure sets status back to 0 and leaves downloadState at 1, with the row not marked
        // downloaded.
        assertEquals(0, row.status)
        assertEquals(1, row.downloadState)
        // No error page is kept as the asset.
        assertFalse(File(context.getExternalFilesDir("Pictures"), "mosaic/mosaic_gone.png").exists())
    }
}
