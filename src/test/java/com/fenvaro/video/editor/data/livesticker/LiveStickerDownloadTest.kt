/*
 * Runs the live-sticker download workers directly through doWork(), each time after a forced
 * catalog sync, so that the sticker ids exist in Room. The sticker id reaches each worker only
 * through its input Data. The workers share one repository, backed by the database and
 * SharedPreferences, with the test that reads the download states afterwards. A failing run leaves
 * no file behind.
 */
package com.fenvaro.video.editor.data.livesticker

import com.fenvaro.video.editor.data.ServedCatalogs
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import testsupport.workerParameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Live stickers: after the catalog sync, the download workers fetch a sticker's PAG file and its
 * icon from the stand-in server into the group's folder and record the download states.
 */
@RunWith(RobolectricTestRunner::class)
class LiveStickerDownloadTest : ServedCatalogs() {
    /**
     * Uses a preferences file of its own, named apart from the one the catalog sync test opens.
     */
    private val repository = LiveStickerRepository(
        db.liveStickerDao(), LiveStickerConfigService(service, config),
        context.getSharedPreferences("live_sticker_test", Context.MODE_PRIVATE), config
    )
    /**
     * Both the PAG file and the icon of the "party" group are expected in this one folder.
     */
    private val folder = File(config.cacheRoot, "CoLiveSticker/preset/flow/party")

    /**
     * The key "liveStickerId" is the only input the workers receive.
     */
    private fun params(id: Long) = workerParameters(Data.Builder().putLong("liveStickerId", id).build())

    @Test
    fun stickerAndIconDownloadIntoTheGroupFolder() = runBlocking {
        // synchronize(true) has to succeed first, or the ids looked up below are not in the table.
        assertTrue(repository.synchronize(true))

        assertEquals(ListenableWorker.Result.success(), LiveStickerDownloadWorker(context, params(3101), repository, service, config).doWork())
        assertTrue(File(folder, "balloons.pag").readText().contains("balloons"))
        // After a successful download the sticker's downloadState reads 2.
        assertEquals(2, repository.getStickerById(3101)!!.downloadState)

        assertEquals(ListenableWorker.Result.success(), LiveStickerIconDownloadWorker(context, params(3102), repository, service, config).doWork())
        assertTrue(File(folder, "confetti.png").length() > 0)
        // The sticker stays in the catalog with its icon marked downloaded.
        val confetti = repository.getStickerById(3102)!!
        assertEquals(2, confetti.iconDownloadStatus)
        // The icon worker changes only iconDownloadStatus, so downloadState stays 0.
        assertEquals(0, confetti.downloadState)
    }

    @Test
    fun unknownOrAlreadyDownloadedStickerFails() = runBlocking {
        assertTrue(repository.synchronize(true))
        // Id 9999 is not in the synced catalog, so the worker fails.
        assertEquals(ListenableWorker.Result.failure(), LiveStickerDownloadWorker(context, params(9999), repository, service, config).doWork())
        // Setting the state to 2, the value the worker writes on success, makes the next run fail
        // as already downloaded.
        repository.updateDownloadStatus(3101, 2)
        assertEquals(ListenableWorker.Result.failure(), LiveStickerDownloadWorker(context, params(3101), repository, service, config).doWork())
        // Neither failing run writes the PAG file.
        assertTrue(!File(folder, "balloons.pag").exists())
    }
}
