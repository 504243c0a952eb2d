package com.fenvaro.video.editor.data.livesticker

import android.content.Context
import androidx.room.Room
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.tasks.api.CoService
import config.EditorConfig
import video.sticker.ConfigureType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Live stickers: after the catalog sync, the download workers fetch a sticker's PAG file and its
 * icon from the stand-in server into the group's folder and record the download states.
 */
@RunWith(RobolectricTestRunner::class)
class LiveStickerDownloadTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    /** The app's settings (EffectResourcePaths): private CoMedia folder, stickers on the media host. */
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
        override fun getStickerVersionUrl(overseas: Boolean, type: ConfigureType) = "${getBaseUrl(overseas)}live_sticker/preset/config_v2/version"
        override fun getLiveStickerConfigUrl(overseas: Boolean, type: ConfigureType) = "${getBaseUrl(overseas)}live_sticker/preset/config_v2/preset_live_sticker.json"
        override fun getLiveStickerUrl(overseas: Boolean, type: ConfigureType) = "${getBaseUrl(overseas)}live_sticker/preset"
        override fun getVideoEffectConfigUrl(overseas: Boolean) = ""
        override fun getAudioEffectConfigUrl(overseas: Boolean) = ""
        override fun getVideoBackgroundConfigUrl(overseas: Boolean) = ""
    }
    private val service = CoService.createService(config)
    private val repository = LiveStickerRepository(
        db.liveStickerDao(), LiveStickerConfigService(service, config),
        context.getSharedPreferences("live_sticker_test", Context.MODE_PRIVATE), config
    )
    private val folder = File(config.cacheRoot, "CoLiveSticker/preset/flow/party")

    @After
    fun close() = db.close()

    private fun params(id: Long) = WorkerParameters(
        UUID.randomUUID(), Data.Builder().putLong("liveStickerId", id).build(), emptyList(),
        WorkerParameters.RuntimeExtras(), 0, 0,
        Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
        WorkerFactory.getDefaultWorkerFactory(),
        { _, _, _ -> throw UnsupportedOperationException("no progress here") },
        { _, _, _ -> throw UnsupportedOperationException("no foreground here") }
    )

    @Test
    fun stickerAndIconDownloadIntoTheGroupFolder() = runBlocking {
        assertTrue(repository.synchronize(true))

        assertEquals(ListenableWorker.Result.success(), LiveStickerDownloadWorker(context, params(3101), repository, service, config).doWork())
        assertTrue(File(folder, "balloons.pag").readText().contains("balloons"))
        assertEquals(2, repository.getStickerById(3101)!!.downloadState)

        assertEquals(ListenableWorker.Result.success(), LiveStickerIconDownloadWorker(context, params(3102), repository, service, config).doWork())
        assertTrue(File(folder, "confetti.png").length() > 0)
        // The sticker stays in the catalog with its icon marked downloaded.
        val confetti = repository.getStickerById(3102)!!
        assertEquals(2, confetti.iconDownloadStatus)
        assertEquals(0, confetti.downloadState)
    }

    @Test
    fun unknownOrAlreadyDownloadedStickerFails() = runBlocking {
        assertTrue(repository.synchronize(true))
        assertEquals(ListenableWorker.Result.failure(), LiveStickerDownloadWorker(context, params(9999), repository, service, config).doWork())
        repository.updateDownloadStatus(3101, 2)
        assertEquals(ListenableWorker.Result.failure(), LiveStickerDownloadWorker(context, params(3101), repository, service, config).doWork())
        assertTrue(!File(folder, "balloons.pag").exists())
    }
}
