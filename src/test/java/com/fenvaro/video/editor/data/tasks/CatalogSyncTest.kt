/*
 * Runs each catalog's config-sync worker, or its repository's sync call, against the shared
 * database, then reads the Room tables back through the repositories. One test walks the effect,
 * audio, background and live-sticker catalogs in turn and checks group order, item membership and
 * that a second effect sync keeps the existing rows. Two tests rename a stored row with raw SQL,
 * so the stored copy differs from the catalog, and check that a resync neither deletes the
 * downloaded audio file nor drops the effect. The last test inserts an effect group through the
 * DAO directly.
 */
package com.fenvaro.video.editor.data.tasks

import com.fenvaro.video.editor.data.ServedCatalogs
import android.content.Context
import androidx.room.Room
import androidx.work.ListenableWorker
import com.fenvaro.video.editor.data.bean.remote.Audio
import com.fenvaro.video.editor.data.bean.remote.AudioGroup
import com.fenvaro.video.editor.data.bean.remote.CoBackground
import com.fenvaro.video.editor.data.bean.remote.CoEffect
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigService
import com.fenvaro.video.editor.data.livesticker.LiveStickerConfigSyncWorker
import com.fenvaro.video.editor.data.livesticker.LiveStickerRepository
import com.fenvaro.video.editor.data.local.LocalEditorDataSource
import com.fenvaro.video.editor.data.local.LocalEditorSourceImpl
import com.fenvaro.video.editor.data.local.LocalMediaSourceImpl
import com.fenvaro.video.editor.data.source.AudioSyncRepository
import com.fenvaro.video.editor.data.source.BackgroundRepository
import com.fenvaro.video.editor.data.source.VideoEffectRepository
import com.fenvaro.video.editor.data.source.network.NetworkAudioSource
import com.fenvaro.video.editor.data.source.network.NetworkBackgroundSource
import com.fenvaro.video.editor.data.source.network.NetworkVideoEffectSource
import com.fenvaro.video.editor.data.tasks.api.CoService
import testsupport.workerParameters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Catalog sync: the config-sync workers fetch the effect, audio and background catalogs through
 * CoService from the stand-in server, and the live-sticker sync its preset set, (build/stub-server.sh) and fill the Room tables.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogSyncTest : ServedCatalogs() {
    /**
     * The sync workers take no input data.
     */
    private fun params() = workerParameters()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun syncWorkersFillTheCatalogTables() = runBlocking {
        // Repository over the local Room DAO source and the network source that reads through
        // CoService.
        val effects = VideoEffectRepository(LocalMediaSourceImpl(db.coEffectDao()), NetworkVideoEffectSource(service, config), config)
        assertEquals(ListenableWorker.Result.success(), VideoEffectConfigSyncWorker(context, params(), effects).doWork())

        // Groups come out in catalog order: Hot before Basic, with Flash before Glitch inside Hot.
        val groups = effects.observeGroups().first() as List<CoEffectGroupWithItems>
        assertEquals(listOf("Hot", "Basic"), groups.map { it.coEffectGroup.title })
        assertEquals(listOf("Flash", "Glitch"), groups[0].coEffects.map { it.title })
        // Shake belongs to Basic only, so filtering on it yields a single group.
        assertEquals(listOf("Basic"), groups.filter { it.coEffects.any { e -> e.title == "Shake" } }.map { it.coEffectGroup.title })
        // The hot group the effect panel fills: free hot effects only.
        assertEquals(listOf(1001L), effects.observeEndingsByFree(false).first().map(CoEffect::id))

        // A second run with an unchanged catalog keeps the rows (and their local state).
        effects.updateEndingState(1001L, 2)
        assertEquals(ListenableWorker.Result.success(), VideoEffectConfigSyncWorker(context, params(), effects).doWork())
        // The call still returns three effects after the second run, so the unchanged catalog left
        // every row in place.
        assertEquals(3, effects.deleteAllEndings().size)
        assertTrue(effects.observeEnding(1001L).first().isDownloadable)

        val audios = AudioSyncRepository(LocalEditorDataSource(db.audioDao()), NetworkAudioSource(service, config), config)
        assertEquals(ListenableWorker.Result.success(), AudioConfigSyncWorker(context, params(), audios).doWork())
        // The audio catalog has one group, with id 11, holding Boing and Laugh in that order.
        assertEquals(listOf(11L), (audios.loadAll() as List<AudioGroup>).map { it.id })
        assertEquals(listOf("Boing", "Laugh"), (audios.clearItems() as List<Audio>).map { it.title })

        val backgrounds = BackgroundRepository(LocalEditorSourceImpl(db.coBackgroundDao()), NetworkBackgroundSource(service, config), config)
        assertEquals(ListenableWorker.Result.success(), BackgroundConfigSyncWorker(context, params(), backgrounds).doWork())
        // Titles are sorted before comparing, so the order in which they are stored is not
        // checked.
        assertEquals(listOf("Colors", "Gradients"), backgrounds.clearBackgrounds().map { it.title }.sorted())
        // Five backgrounds in all, taken across both groups.
        assertEquals(listOf("Blue", "Custom", "Ocean", "Red", "Sunset"), backgrounds.getAllCoBackgrounds().map(CoBackground::title).sorted())

        val prefs = context.getSharedPreferences("live_sticker", Context.MODE_PRIVATE)
        val stickers = LiveStickerRepository(db.liveStickerDao(), LiveStickerConfigService(service, config), prefs, config)
        assertEquals(ListenableWorker.Result.success(), LiveStickerConfigSyncWorker(context, params(), stickers).doWork())
        // Both preset stickers are saved by the sync; the ids are sorted because their order is
        // not asserted.
        assertEquals(listOf(3101L, 3102L), stickers.loadSavedStickers().map { it.liveStickerId }.sorted())
        // The Flow's first emission equals 2, one for each of the two stickers.
        assertEquals(2, stickers.observeAllStickers().first())
        // A sticker shows among the saved (downloaded) ones once its download is marked done.
        stickers.updateDownloadStatus(3102L, 2)
        // After the status update the sticker can be looked up by id and keeps its catalog title.
        assertEquals("Confetti", stickers.observeStickerById(3102L).first()?.title)
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun anAudioTheCatalogRenamesKeepsItsDownloadedFile() = runBlocking {
        val audios = AudioSyncRepository(LocalEditorDataSource(db.audioDao()), NetworkAudioSource(service, config), config)
        assertTrue(audios.syncRemoteAudio())
        val boing = (audios.clearItems() as List<Audio>).first { it.title == "Boing" }
        // A file is written at the audio's local path, standing for an already downloaded item.
        val file = java.io.File(boing.localPath(config)).apply { writeText("boing") }
        // Raw SQL on the audios table changes the stored title without going through the DAO, so
        // the next sync sees a row whose title differs from the catalog's.
        db.openHelper.writableDatabase.execSQL("UPDATE audios SET title = ? WHERE id = ?", arrayOf<Any>("Old boing", boing.id))

        assertTrue(audios.syncRemoteAudio())
        // The resync has to leave the downloaded file at its path even though the title changed.
        assertTrue(file.exists())
    }

    @Test
    fun anEffectTheCatalogRenamesStaysInThePanel() = runBlocking {
        val effects = VideoEffectRepository(LocalMediaSourceImpl(db.coEffectDao()), NetworkVideoEffectSource(service, config), config)
        assertEquals(ListenableWorker.Result.success(), VideoEffectConfigSyncWorker(context, params(), effects).doWork())
        // The stored copy of Flash is older than the catalog's: another title, the same PAG files.
        db.openHelper.writableDatabase.execSQL("UPDATE co_video_effect SET title = ? WHERE id = ?", arrayOf<Any>("Old flash", 1001))

        assertEquals(ListenableWorker.Result.success(), VideoEffectConfigSyncWorker(context, params(), effects).doWork())
        // All three ids, 1001 among them, are still present after the resync, so the renamed
        // effect was not removed.
        assertEquals(listOf(1001L, 1002L, 2101L), effects.deleteAllEndings().map(CoEffect::id).sorted())
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun insertCoEffectsStoresTheGroups() = runBlocking {
        val dao = db.coEffectDao()
        // Arguments are positional: id 7, title "Mine", then the remaining fields.
        dao.insertCoEffects(listOf(CoEffectGroup(7L, "Mine", "mine", 0L, null, null)))
        // getAllCoEffects returns the stored groups, so the inserted title is read back.
        assertEquals(listOf("Mine"), (dao.getAllCoEffects() as List<CoEffectGroup>).map { it.title })
    }
}
