/*
 * Builds a real VideoEditor from VideoEditorFactory for each test, wraps it in
 * AppVideoEditorController and drives it through the controller as the screen would. The tests
 * cover picked media, playback, reorder, delete, undo and redo, export with progress and
 * media-scanner registration, a snapshot round trip into a fresh editor, and the empty-project and
 * off-track failure paths. Many calls post to the main looper, so idle() follows them. tearDown
 * releases the editor and then EngineManager.
 */
package com.fenvaro.video.editor.controller

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.layer.MediaClip2
import com.fenvaro.video.editor.ui.state.proto.PVideoLayer
import jalnetro.EditCommand.ActionType
import editor.engine.EngineManager
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import testsupport.TestMedia
import java.io.File
import java.time.Duration

/** The editor screen's view model over the app's VideoEditor: a project from picked media, edited, undone and exported. */
@RunWith(RobolectricTestRunner::class)
class AppVideoEditorControllerTest {
    /**
     * Holds the generated media and exports, and is removed after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * A var because the reopen test replaces it with a second editor, which tearDown then
     * releases.
     */
    private lateinit var editor: VideoEditor
    private lateinit var viewModel: AppVideoEditorController

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        editor = VideoEditorFactory.createEditor(app)
        viewModel = AppVideoEditorController(app, editor)
    }

    @After
    fun tearDown() {
        // The editor goes first, then the shared engine. The reopen test uses the same order
        // before it creates a new editor.
        editor.release()
        EngineManager.release()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gives the clip order as file names, the form the order assertions compare.
     */
    private fun order() = viewModel.clips.map { File(it.path).name }

    @Test
    fun buildsAProjectFromPickedMediaAndUndoesTheEdits() {
        val media = tmp.newFolder("media")
        val a = TestMedia.video(media, "a.mp4", seconds = 2)
        val b = TestMedia.video(media, "b.mp4", seconds = 1)
        val c = TestMedia.picture(media, "c.png")
        viewModel.addMedia(listOf(a.path, b.path, c.path), listOf("video/mp4", "video/mp4", "image/png"))
        idle()

        assertEquals(listOf("a.mp4", "b.mp4", "c.png"), order())
        // The clips sit end to end: a (2 s) at 0, b (1 s) at 2 s and the picture at 3 s. The later
        // timeline shows that the picture lasts 3 s.
        assertEquals(listOf(0L, 2_000_000L, 3_000_000L), viewModel.clips.map { it.timelineStart })
        assertEquals(MediaClip2.TYPE_PHOTO, viewModel.clips[2].sourceType)
        // The first clip sets the canvas.
        assertEquals(160, editor.projectConfig!!.originW)
        // The picked media are where the project starts, not an undo step.
        assertFalse(viewModel.historyChanges.value.canBeUndo)

        // Playback runs on looper time. 400 ms of idling must reach Playing, and the position must
        // then be past zero.
        viewModel.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(PlaybackController.PlaybackState.Playing, viewModel.playbackState.value)
        viewModel.pause()
        idle()
        assertEquals(PlaybackController.PlaybackState.Idle, viewModel.playbackState.value)
        assertTrue(viewModel.playbackPositions.value.position > 0)
        // A seek shows in the position flow at once, with no idle.
        viewModel.seekTo(4_500_000L)
        assertEquals(4_500_000L, viewModel.playbackPositions.value.position)

        // Long-press reorder: the picture to the front; then delete b.
        viewModel.moveClip(2, 0)
        assertEquals(listOf("c.png", "a.mp4", "b.mp4"), order())
        // After the move the order is c, a, b, so index 2 is b.
        viewModel.deleteClip(viewModel.clips[2].key)
        idle()
        assertEquals(listOf("c.png", "a.mp4"), order())
        // The positions flow's duration follows the delete.
        assertEquals(editor.duration, viewModel.playbackPositions.value.duration)

        // Undo brings b back, then the old order; redo repeats the move.
        assertTrue(viewModel.undo())
        idle()
        assertEquals(listOf("c.png", "a.mp4", "b.mp4"), order())
        assertTrue(viewModel.undo())
        assertEquals(listOf("a.mp4", "b.mp4", "c.png"), order())
        assertTrue(viewModel.historyChanges.value.canBeRedo)
        assertTrue(viewModel.redo())
        assertEquals(listOf("c.png", "a.mp4", "b.mp4"), order())
        // With c first, c starts at 0, a at 3 s (after the 3 s picture) and b at 5 s.
        assertEquals(listOf(0L, 3_000_000L, 5_000_000L), viewModel.clips.map { it.timelineStart })

        // Undoing everything goes back to the picked media.
        assertTrue(viewModel.undo())
        idle()
        assertEquals(listOf("a.mp4", "b.mp4", "c.png"), order())
        // Returns false because adding the media was no step, so nothing is left to undo.
        assertFalse(viewModel.undo())
    }

    @Test
    fun exportsTheProjectToAPlayableMp4WithProgress() {
        val media = tmp.newFolder("media")
        val a = TestMedia.video(media, "a.mp4", seconds = 1)
        val b = TestMedia.video(media, "b.mp4", seconds = 1)
        viewModel.addMedia(listOf(a.path, b.path), listOf("video/mp4", "video/mp4"))
        idle()

        val events = mutableListOf<ExportEvent>()
        // Collected on the editor's own scope and started before export, so the first Progress of
        // 0 is caught.
        editor.scope.launch { viewModel.exportEvents.collect { events += it } }
        val out = File(tmp.root, "Movies/export.mp4")
        viewModel.export(out.path, 320, 240)
        val deadline = System.currentTimeMillis() + 60_000
        // Waits until the file exists and the scanner has recorded a path. It stops early on a
        // Failure event or after 60 s.
        while (!out.exists() || ShadowMediaScannerConnection.getSavedPaths().isEmpty()) {
            if (events.any { it is ExportEvent.Failure } || System.currentTimeMillis() > deadline) break
            Thread.sleep(50)
            idle()
        }

        val progress = events.filterIsInstance<ExportEvent.Progress>().map { it.progress }
        assertEquals(0f, progress.first())
        assertEquals(1f, progress.last())
        // On completion the file goes to the media scanner.
        assertEquals(setOf(out.path), ShadowMediaScannerConnection.getSavedPaths())
        val info = TestMedia.streamInfo(out)
        // The probe text is the failure message, so a mismatch shows the whole stream info.
        assertTrue(info, info.contains("codec_name=h264") && info.contains("width=320"))
        // Two 1 s clips give 2 s, within 150 ms.
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 150.0)
    }

    @Test
    fun aSavedProjectReopensWithItsClipsInANewEditor() {
        val media = tmp.newFolder("media")
        val a = TestMedia.video(media, "a.mp4", seconds = 2)
        val c = TestMedia.picture(media, "c.png")
        viewModel.addMedia(listOf(a.path, c.path), listOf("video/mp4", "image/png"))
        idle()
        // Trim a to its middle second: 1 s + the picture's 3 s.
        val trimmed = MediaClip2(viewModel.clips[0]).apply { inPoint = 500_000L; outPoint = 1_500_000L }
        // One UpdateAction for the changed copy. a shrinks to 1 s, so the project is 1 s plus 3 s.
        viewModel.applyEdit(listOf(trimmed), listOf(ActionType.UpdateAction))
        idle()
        assertEquals(4_000_000L, editor.duration)

        // The draft body: the snapshot's proto bytes, read back.
        val bytes = (editor as AbsVideoEditor).createSnapshot().toProto().toByteString()
        // Parsing the bytes back, instead of reusing the snapshot object, tests the proto round
        // trip.
        val reopened = EditorSnapshot.fromProto(PVideoLayer.parseFrom(bytes))
        // The old editor and the engine are released before a new editor is created.
        editor.release()
        EngineManager.release()

        editor = VideoEditorFactory.createEditor(RuntimeEnvironment.getApplication())
        // The restore goes straight to the editor, not through the controller.
        editor.restore(reopened)
        idle()
        assertEquals(listOf("a.mp4", "c.png"), editor.clips.map { File(it.path).name })
        assertEquals(500_000L, editor.clips[0].inPoint)
        assertEquals(4_000_000L, editor.duration)
        assertEquals(160, editor.projectConfig!!.originW)
        assertEquals(PlaybackController.PlaybackState.EditorStateLoaded, editor.playbackState.value)
        // Reopening is not an edit.
        assertFalse(editor.historyState.value.canBeUndo)
    }

    @Test
    fun anEmptyProjectFailsToExportAndAMoveOffTheTrackIsNoUndoStep() {
        val events = mutableListOf<ExportEvent>()
        editor.scope.launch { viewModel.exportEvents.collect { events += it } }
        val out = File(tmp.root, "empty.mp4")
        // With no media added, the export must report Failure and create no file.
        viewModel.export(out.path, 320, 240)
        val deadline = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s and idles the main looper between checks so posted events arrive.
        while (events.none { it is ExportEvent.Failure } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(events.toString(), events.any { it is ExportEvent.Failure })
        assertFalse(out.exists())

        val media = tmp.newFolder("media")
        viewModel.addMedia(listOf(TestMedia.video(media, "a.mp4").path), listOf("video/mp4"))
        idle()
        // Index 5 lies past the one-clip track. The move changes nothing and records no undo step.
        viewModel.moveClip(0, 5)
        assertFalse(viewModel.undo())
        idle()
        assertEquals(1, viewModel.clips.size)
    }
}
