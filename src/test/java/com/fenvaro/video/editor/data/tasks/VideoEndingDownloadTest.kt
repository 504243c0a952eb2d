package com.fenvaro.video.editor.data.tasks

import android.content.Context
import androidx.room.Room
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding
import com.fenvaro.video.editor.data.local.LocalResourceSourceImpl
import com.fenvaro.video.editor.data.source.VideoEndingRepository
import com.fenvaro.video.editor.data.source.network.NetworkVideoEndingSource
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import video.sticker.ConfigureType
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Video endings: the sync stores the catalog's groups and endings, and the download worker (made
 * as the app's component makes it: factory, then its EditorConfig member) fetches each ending's
 * PAG files from the stand-in server into cacheRoot/CoBaseVideoEnding/<group>/<item>.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEndingDownloadTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()

    private val config = object : EditorConfig {
        override val cacheRoot: String = context.getDir("CoMedia", Context.MODE_PRIVATE).absolutePath
        override val liveStickerFolder = "CoLiveSticker"
        override val baseVideoEndingFolder = "CoBaseVideoEnding"
        override val audioFolder = "CoAudio"
        override val videoEffectFolder = "CoVideoEffect"
        override val videoBackgroundFolder = "CoVideoBackground"
        override val audioEffectFolder = "audio_effect"
        override fun createDraftPath(timestamp: Long) = File(cacheRoot, "CoDraft/$timestamp").path
        override fun getBaseUrl(overseas: Boolean) =
            if (overseas) "https://photo.media-host.example/videoEditorCo/" else "https://bundle.media-host.example/videoEditorCo/"
        override fun getStickerVersionUrl(overseas: Boolean, type: ConfigureType) = ""
        override fun getLiveStickerConfigUrl(overseas: Boolean, type: ConfigureType) = ""
        override fun getLiveStickerUrl(overseas: Boolean, type: ConfigureType) = ""
        override fun getVideoEffectConfigUrl(overseas: Boolean) = ""
        override fun getAudioEffectConfigUrl(overseas: Boolean) = ""
        override fun getVideoBackgroundConfigUrl(overseas: Boolean) = ""
    }
    private val service = CoService.createService(config)
    private val dao = db.coBaseVideoDao()
    private val repository = VideoEndingRepository(LocalResourceSourceImpl(dao), NetworkVideoEndingSource(service, config), config)

    @After
    fun close() = db.close()

    private fun params() = WorkerParameters(
        UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
        Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
        WorkerFactory.getDefaultWorkerFactory(),
        { _, _, _ -> throw UnsupportedOperationException("no progress here") },
        { _, _, _ -> throw UnsupportedOperationException("no foreground here") }
    )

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
