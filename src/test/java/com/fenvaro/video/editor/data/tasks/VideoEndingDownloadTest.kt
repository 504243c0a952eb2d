package com.fenvaro.video.editor.data.tasks

import com.fenvaro.video.editor.data.ServedCatalogs
import androidx.work.ListenableWorker
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding
import com.fenvaro.video.editor.data.local.LocalResourceSourceImpl
import com.fenvaro.video.editor.data.source.VideoEndingRepository
import com.fenvaro.video.editor.data.source.network.NetworkVideoEndingSource
import config.EditorConfig
import testsupport.workerParameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Video endings: the sync stores the catalog's groups and endings, and the download worker (made
 * as the app's component makes it: factory, then its EditorConfig member) fetches each ending's
 * PAG files from the stand-in server into cacheRoot/CoBaseVideoEnding/<group>/<item>.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEndingDownloadTest : ServedCatalogs() {
    private val dao = db.coBaseVideoDao()
    private val repository = VideoEndingRepository(LocalResourceSourceImpl(dao), NetworkVideoEndingSource(service, config), config)

    private fun params() = workerParameters()

    private fun downloadWorker() = VideoEndingDownloadWorkerFactory.createWorker(context, params(), service, dao, config)
        .also { VideoEndingDownloadWorkerInjector.injectService(it, config) }

    @Suppress("UNCHECKED_CAST")
    private fun endings() = runBlocking { dao.getAllCoBaseVideos() as List<CoBaseVideoEnding> }

    @Test
    fun syncStoresEndingsAndTheWorkerDownloadsTheirFiles() = runBlocking {
        assertTrue(repository.syncGroups())
        assertEquals(listOf("default-Logo ending"), endings().map { it.toString() })

        assertEquals(ListenableWorker.Result.success(), downloadWorker().doWork())
        val folder = File(config.cacheRoot, "CoBaseVideoEnding/default/ending_01")
        assertEquals(listOf("logo.pag", "text.pag"), folder.list()!!.sorted())
        assertEquals("52c4fa7828745fad6847c8610723751d", DownloadFileHelper.computeMd5(File(folder, "logo.pag")))
        // Marked downloaded (2), so it is no longer offered for download.
        assertEquals(listOf(2), endings().map { it.downloadState })
        assertFalse(endings().single().isAvailable())
    }

    @Test
    fun aSecondSyncKeepsTheDownloadedEnding() = runBlocking {
        assertTrue(repository.syncGroups())
        assertEquals(ListenableWorker.Result.success(), downloadWorker().doWork())
        // Re-writing the unchanged group must not drop (cascade-delete) its endings or their state.
        assertTrue(repository.syncGroups())
        assertEquals(listOf(2), endings().map { it.downloadState })
    }
}
