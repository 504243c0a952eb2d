package com.fenvaro.video.editor.controller

import app.layer.LiveStickerParameter
import app.layer.MediaClip
import app.layer.MediaClip2
import app.layer.TextParameter
import app.layer.TransformInfo
import app.layer.TransitionClip
import app.video.key.HistoryKey
import app.video.key.RecordTarget
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import com.fenvaro.media.matrix.editor_v2.data.PositionInfo
import com.fenvaro.media.matrix.natives.EditorV2Native
import com.fenvaro.video.editor.ui.state.proto.PVideoLayer
import com.fenvaro.video.editor.ui.state.proto.PVideoState
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import kotlinx.coroutines.runBlocking
import editor.engine.EngineManager
import jalnetro.EditCommand.ActionType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.ScanCompletingMediaScanner
import testsupport.TestMedia
import testsupport.idle
import testsupport.openEditorWithVideoAndPicture
import testsupport.startEditorProviders
import testsupport.waitFor
import java.io.File

/**
 * The editor's layers above the main track as the editor core puts them on the engine:
 * picture-in-picture (AddCallback, PipUpdater), transitions (TransitionCallback), animated and
 * text stickers, and a draft with all of them reopening step by step until the editor is ready.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanCompletingMediaScanner::class])
class EditorLayersTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() {
        EngineManager.release()
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
        @Suppress("UNCHECKED_CAST")
        runBlocking { dao.deleteDrafts(dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>) }
    }

    private fun position(editor: AbsVideoEditor, key: HistoryKey) =
        EditorV2Native.getSetting(editor.pipComponents[key.value]!!.second.mHandle, "position") as PositionInfo?

    @Test
    fun aPipIsCentredWithinTheTrack_andAnUpdateMovesIt() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        assertEquals(5_000_000L, editor.duration)

        // A 2 s video put on at 4 s: it is cut at the end of the 5 s track.
        val pip = MediaClip(HistoryKey(), TestMedia.video(tmp.newFolder("pip"), "p.mp4", seconds = 2).path, 0, engineStartTime = 4_000_000L)
        vm.applyPipAction(pip, ActionType.AddAction, RecordTarget.MainStack())
        waitFor { editor.findPipClip(pip.key) != null }
        val component = editor.pipComponents[pip.key.value]!!.second
        assertEquals(4_000_000L, component.engineStartTime)
        assertEquals(5_000_000L, component.engineEndTime)
        assertEquals(1_000_000L, component.clipEndTime)
        // A new overlay sits in the middle of the canvas at 0.6 of its fitted size.
        val canvas = EngineManager.canvasSize
        assertTrue(canvas.toString(), canvas.width > 0)
        val placed = position(editor, pip.key)!!
        assertEquals(canvas.width / 2, placed.centerXY.x)
        assertEquals(canvas.height / 2, placed.centerXY.y)
        assertEquals(0.6f, editor.findPipClip(pip.key)!!.transformInfo.scale)

        // The update moves it to 1 s and lowers its volume; undo brings both back.
        val moved = MediaClip(editor.findPipClip(pip.key)!!).apply { startTime = 1_000_000L; alpha = 0.5f }
        vm.applyPipAction(moved, ActionType.UpdateAction, RecordTarget.MainStack())
        waitFor { component.engineStartTime == 1_000_000L }
        assertEquals(1_000_000L, component.engineStartTime)
        assertEquals(2_000_000L, component.engineEndTime)
        assertEquals(0.5f, component.getVolume())
        assertEquals(0.5f, editor.findPipClip(pip.key)!!.volume)
        // The update also brings the overlay's stored place and scale to the engine.
        assertEquals(0.6f, position(editor, pip.key)!!.scale)
        assertEquals(canvas.width / 2, position(editor, pip.key)!!.centerXY.x)
        assertTrue(vm.undo())
        waitFor { component.engineStartTime == 4_000_000L }
        assertEquals(1f, component.getVolume())
    }

    @Test
    fun aTransitionOverlapsTheNextClipForItsDuration() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        val first = vm.clips[0]

        val withFade = MediaClip2(first).apply { transition = TransitionClip(first.key, "FADE", 500_000L) }
        vm.applyClipActions(listOf(withFade), listOf(ActionType.UpdateAction), RecordTarget.MainStack())
        waitFor { editor.transitionMap[first.key.value] != null }
        assertEquals(500_000L, editor.transitionMap[first.key.value]!!.transitionDuration)
        // The picture starts half a second before the video ends; the project is that much shorter.
        assertEquals(1_500_000L, vm.clips[1].timelineStart)
        assertEquals(4_500_000L, editor.duration)
        // The export cross-fades the two clips over that half second.
        val out = File(tmp.root, "fade.mp4")
        editor.export(out.path, 160, 120, false, "fade")
        waitFor(60) { editor.exportEvents.replayCache.any { it is ExportEvent.Success || it is ExportEvent.Failure } }
        assertTrue(editor.exportEvents.replayCache.toString(), editor.exportEvents.replayCache.last() is ExportEvent.Success)
        assertEquals(4500.0, TestMedia.durationMs(out).toDouble(), 200.0)

        // "None" takes it off the engine again.
        val none = MediaClip2(first).apply { transition = TransitionClip(first.key, "None", 500_000L) }
        vm.applyClipActions(listOf(none), listOf(ActionType.UpdateAction), RecordTarget.MainStack())
        idle()
        assertEquals(null, editor.transitionMap[first.key.value])
        assertEquals(2_000_000L, vm.clips[1].timelineStart)
        assertEquals(5_000_000L, editor.duration)
    }

    @Test
    fun aDraftWithItsLayersReopensStepByStepUntilReady() {
        val app = RuntimeEnvironment.getApplication()
        var editor = VideoEditorFactory.createEditor(app) as AbsVideoEditor
        val vm = AppVideoEditorController(app, editor)
        val media = tmp.newFolder("media")
        vm.addMedia(listOf(TestMedia.video(media, "a.mp4", seconds = 2).path, TestMedia.picture(media, "c.png").path), listOf("video/mp4", "image/png"))
        waitFor { vm.clips.size == 2 }
        val first = vm.clips[0]
        vm.applyClipActions(
            listOf(MediaClip2(first).apply { transition = TransitionClip(first.key, "FADE", 400_000L) }),
            listOf(ActionType.UpdateAction), RecordTarget.MainStack()
        )
        val pip = MediaClip(HistoryKey(), TestMedia.video(media, "p.mp4", seconds = 1).path, 0, engineStartTime = 1_000_000L)
        val sticker = LiveStickerParameter(HistoryKey(), File(media, "heart.pag").path, null, 200, 100, 500_000L, 2_500_000L, 1)
        val text = TextParameter(HistoryKey(), 2_000L, "Hello", 40, true, 0, null, null, null, 0L, 2_000_000L, 30)
        vm.applyChanges(listOf(pip to ActionType.AddAction, sticker to ActionType.AddAction, text to ActionType.AddAction))
        waitFor { editor.findPipClip(pip.key) != null && editor.pagStickerMap.isNotEmpty() && editor.transitionMap.isNotEmpty() }
        assertEquals(500_000L, editor.pagStickerMap[sticker.key.value]!!.engineStartTime)

        // The draft body: the snapshot's proto bytes, read back into a new editor.
        val bytes = editor.createSnapshot().toProto().toByteString()
        editor.release()
        EngineManager.release()
        editor = VideoEditorFactory.createEditor(app) as AbsVideoEditor
        editor.restore(EditorSnapshot.fromProto(PVideoLayer.parseFrom(bytes)))
        waitFor { editor.playbackState.value == PlaybackController.PlaybackState.EditorStateLoaded }

        assertEquals(PlaybackController.PlaybackState.EditorStateLoaded, editor.playbackState.value)
        assertEquals(2, editor.clips.size)
        assertEquals(400_000L, editor.transitionMap[first.key.value]!!.transitionDuration)
        assertEquals(1_600_000L, editor.clips[1].timelineStart)
        val restoredPip = editor.pipComponents[pip.key.value]!!.second
        assertEquals(1_000_000L, restoredPip.engineStartTime)
        assertEquals(2_000_000L, restoredPip.engineEndTime)
        val restoredSticker = editor.pagStickerMap[sticker.key.value]!!
        assertEquals(500_000L, restoredSticker.engineStartTime)
        assertEquals(2_500_000L, restoredSticker.engineEndTime)
        assertEquals(listOf("Hello"), editor.effectItems.map { it.title })
        assertNotNull((editor.stickerDataMap[text.key.value] as Pair<*, *>).second)
        // Reopening is not an edit.
        assertFalse(editor.historyState.value.canBeUndo)
        editor.release()
    }

    @Test
    fun theScreenExportsAGif_andKeepsTheProjectAsADraft() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val out = File(tmp.root, "Movies/clip.gif")
        screen.editorViewModel.export(out.path, 160, 120, isGif = true, title = "clip")
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
        @Suppress("UNCHECKED_CAST")
        fun drafts() = runBlocking { dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft> }
        waitFor(90) { drafts().isNotEmpty() }

        assertEquals("GIF89a", out.readBytes().copyOf(6).toString(Charsets.US_ASCII))
        assertEquals(5000.0, TestMedia.durationMs(out).toDouble(), 300.0)
        val draft = drafts().single()
        assertEquals("clip", draft.title)
        assertEquals(2, EditorSnapshot.fromProto(java.io.FileInputStream(draft.path).use { PVideoState.parseFrom(it) }.videoLayer).clips.size)
    }

    @Test
    fun aPlacedLayerIsScaledFromItsEditingViewToTheCanvas() {
        // Placed at (270, 480) in a 540 x 960 view at scale 2, rotated 30 degrees.
        val transform = TransformInfo(translateX = 270f, translateY = 480f, scale = 2f, rotation = 540f, skewX = 960f, opacity = 30f)
        assertEquals(
            PagStickerInfo(540, 960, 400, 200, 30f),
            AbsVideoEditor.calculate(1080, 1920, 200, 100, transform)
        )
        // Never placed: the middle of the canvas.
        assertEquals(PagStickerInfo(540, 960, 200, 100, 0f), AbsVideoEditor.calculate(1080, 1920, 200, 100, TransformInfo()))
    }
}
