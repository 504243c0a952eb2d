/*
 * Saves a draft and reads it back through both of its stores: a serialized PVideoState protobuf
 * written to the path the Draft itself derives, and the Room row inserted through the DAO. The
 * project file is written before the row is inserted, and reopening goes the other way: the row is
 * listed by format version and its stored path leads back to the file. The second half updates
 * that row and inserts a row with another version, then reads the listing Flow once. Each test
 * gets its own in-memory database, which is closed after the test.
 */
package com.fenvaro.video.editor.data

import androidx.room.Room
import com.fenvaro.video.editor.data.bean.Draft
import com.fenvaro.video.editor.ui.state.proto.PVideoClip
import com.fenvaro.video.editor.ui.state.proto.PVideoLayer
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Saving a draft and opening it again: the PVideoState file under CoMedia/CoDraft plus the Room `draft` row. */
@RunWith(RobolectricTestRunner::class)
class DraftStoreTest {
    /**
     * JUnit makes a new test instance per test method, so every test starts from an empty
     * in-memory database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val dao = db.draftDao()

    @After
    fun close() = db.close()

    @Test
    fun savesADraftAndOpensItAgain() = runBlocking {
        // No id is passed, and projectFilePath is computed by Draft from these values; the
        // assertion below only checks that it lies inside a CoDraft folder.
        val draft = Draft(title = "VideoEditor_VID_20261216", preview = null, thumbnailUri = "/sdcard/a.mp4", dateTaken = 1_000L)
        assertTrue(draft.projectFilePath.contains("${File.separator}CoDraft${File.separator}"))

        val state = PVideoState.newBuilder()
            .setKey("project-1")
            .setTitle(draft.title)
            .setWaterMark(true)
            .setVideoLayer(
                PVideoLayer.newBuilder().setKey("layer-1").addClips(
                    PVideoClip.newBuilder().setKey("clip-1").setPath("/sdcard/a.mp4").setStartUs(0L).setEndUs(2_000_000L).build()
                ).build()
            )
            .build()
        // FileOutputStream throws if the CoDraft folder does not exist, so this line also checks
        // that the folder is ready when the path is built.
        FileOutputStream(draft.projectFilePath).use { state.writeTo(it) }
        dao.insertDraft(draft)

        // Reopen: the newest draft of the current version, then its project file.
        @Suppress("UNCHECKED_CAST")
        val drafts = dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>
        assertEquals(1, drafts.size)
        val stored = drafts[0]
        // The inserted row comes back with a generated id, and updateDraft below relies on that id
        // to reach the same row.
        assertTrue(stored.id > 0)
        assertEquals(draft.title, stored.title)
        // The thumbnailUri given to the constructor is read back as thumbnail.
        assertEquals("/sdcard/a.mp4", stored.thumbnail)
        // stored.path must point at the file written above for parseFrom to recover the same
        // state.
        val reopened = FileInputStream(stored.path).use { PVideoState.parseFrom(it) }
        assertEquals("project-1", reopened.key)
        assertTrue(reopened.waterMark)
        assertEquals("/sdcard/a.mp4", reopened.videoLayer.getClips(0).path)
        // End of the clip in microseconds, 2_000_000 µs being 2 s.
        assertEquals(2_000_000L, reopened.videoLayer.getClips(0).endUs)

        // Saving again updates the same row; drafts of another format version are not listed.
        stored.dateModified = 5_000L
        dao.updateDraft(stored)
        // Version 1 is compared against CURRENT_VERSION, so this row is expected to be left out of
        // the listing.
        dao.insertDraft(Draft(title = "old", version = 1))
        @Suppress("UNCHECKED_CAST")
        val listed = (dao.getAllDraftFlow(Draft.CURRENT_VERSION) as Flow<List<Draft>>).first()
        assertEquals(listOf(stored.id), listed.map { it.id })
        // timestamp reflects the updated dateModified (5_000) rather than the original dateTaken
        // (1_000).
        assertEquals(5_000L, listed[0].timestamp)
    }
}
