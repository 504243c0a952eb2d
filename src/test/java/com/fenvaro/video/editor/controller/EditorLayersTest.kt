/*
 * Drives the editor through its screen or a bare controller and checks what reaches the native
 * engine, read back through EditorV2Native settings, the editor's component maps and exported
 * files. Edits go in as MediaClip, MediaClip2, sticker or audio values with an ActionType and are
 * applied asynchronously, so each is followed by a waitFor on engine state. Exports are judged by
 * TestMedia probes of duration, volume and single pixels. tearDown releases the engine and deletes
 * every current-version draft from the database.
 */
package com.fenvaro.video.editor.controller

import app.layer.AudioClip
import app.layer.Background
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
import fenvaro.iab.lib.vip.VipPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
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
import org.robolectric.annotation.GraphicsMode
import testsupport.ScanCompletingMediaScanner
import testsupport.TestMedia
import testsupport.idle
import testsupport.editorFragment
import testsupport.openEditorWithVideoAndPicture
import testsupport.startEditor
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
    /**
     * Per-test folder for generated media and exports.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() {
        EngineManager.release()
        // Deleting every current-version draft keeps the GIF test's single() check from seeing a
        // draft left behind by another test.
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
        @Suppress("UNCHECKED_CAST")
        runBlocking { dao.deleteDrafts(dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft>) }
    }

    /**
     * pipComponents maps a key's value to a pair. The second part holds the native handle whose
     * "position" setting is read.
     */
    private fun position(editor: AbsVideoEditor, key: HistoryKey) =
        EditorV2Native.getSetting(editor.pipComponents[key.value]!!.second.mHandle, "position") as PositionInfo?

    @Test
    fun aPipIsCentredWithinTheTrack_andAnUpdateMovesIt() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        // The video and the picture together make a 5 s track.
        assertEquals(5_000_000L, editor.duration)

        // A 2 s video put on at 4 s: it is cut at the end of the 5 s track.
        val pip = MediaClip(HistoryKey(), TestMedia.video(tmp.newFolder("pip"), "p.mp4", seconds = 2).path, 0, engineStartTime = 4_000_000L)
        vm.applyPipAction(pip, ActionType.AddAction, RecordTarget.MainStack())
        waitFor { editor.findPipClip(pip.key) != null }
        val component = editor.pipComponents[pip.key.value]!!.second
        // Worked: the clip starts at 4 s, so its 2 s would end at 6 s. The end is held at the
        // track's 5 s, so only 1 s of the clip (clipEndTime) is used.
        assertEquals(4_000_000L, component.engineStartTime)
        assertEquals(5_000_000L, component.engineEndTime)
        assertEquals(1_000_000L, component.clipEndTime)
        // A new overlay sits in the middle of the canvas at 0.6 of its fitted size.
        val canvas = EngineManager.canvasSize
        // The canvas size is the failure message, so a zero size shows up.
        assertTrue(canvas.toString(), canvas.width > 0)
        val placed = position(editor, pip.key)!!
        // The centre is half the canvas on each axis, in integer pixels.
        assertEquals(canvas.width / 2, placed.centerXY.x)
        assertEquals(canvas.height / 2, placed.centerXY.y)
        assertEquals(0.6f, editor.findPipClip(pip.key)!!.transformInfo.scale)

        // The update moves it to 1 s and lowers its volume; undo brings both back.
        val moved = MediaClip(editor.findPipClip(pip.key)!!).apply { startTime = 1_000_000L; alpha = 0.5f }
        vm.applyPipAction(moved, ActionType.UpdateAction, RecordTarget.MainStack())
        // component is the same engine object as before the update, so its times change in place
        // and can be polled.
        waitFor { component.engineStartTime == 1_000_000L }
        assertEquals(1_000_000L, component.engineStartTime)
        // Moved to 1 s, the clip now fits whole and ends at 1 s plus 2 s.
        assertEquals(2_000_000L, component.engineEndTime)
        assertEquals(0.5f, component.getVolume())
        assertEquals(0.5f, editor.findPipClip(pip.key)!!.volume)
        // The update also brings the overlay's stored place and scale to the engine.
        assertEquals(0.6f, position(editor, pip.key)!!.scale)
        assertEquals(canvas.width / 2, position(editor, pip.key)!!.centerXY.x)
        // One undo reverses the whole update: the start goes back to 4 s and the engine volume
        // back to 1.
        assertTrue(vm.undo())
        waitFor { component.engineStartTime == 4_000_000L }
        assertEquals(1f, component.getVolume())
    }

    @Test
    fun anUpdateThatMutesAPipAndChangesItsVolumeLeavesItSilent() {
        startEditorProviders()
        val vm = openEditorWithVideoAndPicture(tmp.newFolder("media")).editorViewModel
        val editor = vm.editor as AbsVideoEditor
        // No engineStartTime this time; the update below sets the start.
        val pip = MediaClip(HistoryKey(), TestMedia.video(tmp.newFolder("pip"), "p.mp4", seconds = 2).path, 0)
        vm.applyPipAction(pip, ActionType.AddAction, RecordTarget.MainStack())
        waitFor { editor.findPipClip(pip.key) != null }
        val component = editor.pipComponents[pip.key.value]!!.second
        // Mute and a new volume arrive in one update, and the engine volume must still be 0.
        val muted = MediaClip(editor.findPipClip(pip.key)!!).apply { isMute = true; volume = 0.5f; startTime = 1_000_000L }
        vm.applyPipAction(muted, ActionType.UpdateAction, RecordTarget.MainStack())
        // Waiting on the start time shows the update reached the engine before the volume is read.
        waitFor { component.engineStartTime == 1_000_000L }
        assertEquals(0f, component.getVolume())
    }

    @Test
    fun aTransitionOverlapsTheNextClipForItsDuration() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        val first = vm.clips[0]

        // A 500,000 µs FADE keyed to the first clip.
        val withFade = MediaClip2(first).apply { transition = TransitionClip(first.key, "FADE", 500_000L) }
        vm.applyClipActions(listOf(withFade), listOf(ActionType.UpdateAction), RecordTarget.MainStack())
        // transitionMap is keyed by the key value of the first clip, the clip the transition
        // leaves.
        waitFor { editor.transitionMap[first.key.value] != null }
        assertEquals(500_000L, editor.transitionMap[first.key.value]!!.transitionDuration)
        // The picture starts half a second before the video ends; the project is that much shorter.
        assertEquals(1_500_000L, vm.clips[1].timelineStart)
        // Worked: the video's 2 s end minus 0.5 s puts the picture at 1.5 s, and 1.5 s plus the
        // picture's 3 s gives 4.5 s.
        assertEquals(4_500_000L, editor.duration)
        // The export cross-fades the two clips over that half second.
        val out = File(tmp.root, "fade.mp4")
        // A 160 x 120 export made straight from the editor. Its outcome is read from the
        // exportEvents replay cache.
        editor.export(out.path, 160, 120, false, "fade")
        waitFor(60) { editor.exportEvents.replayCache.any { it is ExportEvent.Success || it is ExportEvent.Failure } }
        assertTrue(editor.exportEvents.replayCache.toString(), editor.exportEvents.replayCache.last() is ExportEvent.Success)
        // The file has the shortened 4.5 s length, within 200 ms.
        assertEquals(4500.0, TestMedia.durationMs(out).toDouble(), 200.0)

        // "None" takes it off the engine again.
        val none = MediaClip2(first).apply { transition = TransitionClip(first.key, "None", 500_000L) }
        // The type name "None" keeps the same duration; the checks show the transition removed.
        vm.applyClipActions(listOf(none), listOf(ActionType.UpdateAction), RecordTarget.MainStack())
        idle()
        assertEquals(null, editor.transitionMap[first.key.value])
        // The clips sit end to end again: the picture at 2 s and 5 s in all.
        assertEquals(2_000_000L, vm.clips[1].timelineStart)
        assertEquals(5_000_000L, editor.duration)
    }

    @Test
    fun aDraftWithItsLayersReopensStepByStepUntilReady() {
        val app = RuntimeEnvironment.getApplication()
        // There is no screen here, only a bare editor and controller, so the draft holds just what
        // this test adds.
        var editor = VideoEditorFactory.createEditor(app) as AbsVideoEditor
        val vm = AppVideoEditorController(app, editor)
        val media = tmp.newFolder("media")
        vm.addMedia(listOf(TestMedia.video(media, "a.mp4", seconds = 2).path, TestMedia.picture(media, "c.png").path), listOf("video/mp4", "image/png"))
        waitFor { vm.clips.size == 2 }
        val first = vm.clips[0]
        // A 400,000 µs fade on the first clip.
        vm.applyClipActions(
            listOf(MediaClip2(first).apply { transition = TransitionClip(first.key, "FADE", 400_000L) }),
            listOf(ActionType.UpdateAction), RecordTarget.MainStack()
        )
        // A 1 s pip placed at 1 s.
        val pip = MediaClip(HistoryKey(), TestMedia.video(media, "p.mp4", seconds = 1).path, 0, engineStartTime = 1_000_000L)
        // An animated sticker with engine times of 500,000 and 2,500,000 µs, which the restore
        // checks.
        val sticker = LiveStickerParameter(HistoryKey(), File(media, "heart.pag").path, null, 200, 100, 500_000L, 2_500_000L, 1)
        val text = TextParameter(HistoryKey(), 2_000L, "Hello", 40, true, 0, null, null, null, 0L, 2_000_000L, 30)
        // Adds all three layers in one applyChanges call.
        vm.applyChanges(listOf(pip to ActionType.AddAction, sticker to ActionType.AddAction, text to ActionType.AddAction))
        // Waits until the pip, the animated sticker and the transition have all reached the
        // engine.
        waitFor { editor.findPipClip(pip.key) != null && editor.pagStickerMap.isNotEmpty() && editor.transitionMap.isNotEmpty() }
        assertEquals(500_000L, editor.pagStickerMap[sticker.key.value]!!.engineStartTime)

        // The draft body: the snapshot's proto bytes, read back into a new editor.
        val bytes = editor.createSnapshot().toProto().toByteString()
        editor.release()
        EngineManager.release()
        editor = VideoEditorFactory.createEditor(app) as AbsVideoEditor
        editor.restore(EditorSnapshot.fromProto(PVideoLayer.parseFrom(bytes)))
        // The restore runs in steps, and EditorStateLoaded is awaited as the sign that it has
        // finished.
        waitFor { editor.playbackState.value == PlaybackController.PlaybackState.EditorStateLoaded }

        assertEquals(PlaybackController.PlaybackState.EditorStateLoaded, editor.playbackState.value)
        assertEquals(2, editor.clips.size)
        assertEquals(400_000L, editor.transitionMap[first.key.value]!!.transitionDuration)
        // The fade pulls the picture forward: 2 s minus 0.4 s gives 1.6 s.
        assertEquals(1_600_000L, editor.clips[1].timelineStart)
        val restoredPip = editor.pipComponents[pip.key.value]!!.second
        assertEquals(1_000_000L, restoredPip.engineStartTime)
        // The 1 s pip placed at 1 s ends at 2 s.
        assertEquals(2_000_000L, restoredPip.engineEndTime)
        val restoredSticker = editor.pagStickerMap[sticker.key.value]!!
        assertEquals(500_000L, restoredSticker.engineStartTime)
        assertEquals(2_500_000L, restoredSticker.engineEndTime)
        // The text layer comes back as an effect item titled with its text.
        assertEquals(listOf("Hello"), editor.effectItems.map { it.title })
        // The text's stickerDataMap entry is a pair whose second part must be filled after the
        // restore.
        assertNotNull((editor.stickerDataMap[text.key.value] as Pair<*, *>).second)
        // Reopening is not an edit.
        assertFalse(editor.historyState.value.canBeUndo)
        // This editor is released here; tearDown then releases the engine.
        editor.release()
    }

    @Test
    fun theScreenExportsAGif_andKeepsTheProjectAsADraft() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val out = File(tmp.root, "Movies/clip.gif")
        // A GIF export through the screen's view model, titled "clip".
        screen.editorViewModel.export(out.path, 160, 120, isGif = true, title = "clip")
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).draftDao()
        @Suppress("UNCHECKED_CAST")
        fun drafts() = runBlocking { dao.getAllDraft(Draft.CURRENT_VERSION) as List<Draft> }
        // Allows up to 90 s for the draft row to appear before the file is checked.
        waitFor(90) { drafts().isNotEmpty() }

        // A GIF file starts with the six-byte signature GIF89a.
        assertEquals("GIF89a", out.readBytes().copyOf(6).toString(Charsets.US_ASCII))
        // The whole 5 s project, within 300 ms.
        assertEquals(5000.0, TestMedia.durationMs(out).toDouble(), 300.0)
        val draft = drafts().single()
        assertEquals("clip", draft.title)
        // The draft file is a PVideoState proto, and its videoLayer restores to the project's 2
        // clips.
        assertEquals(2, EditorSnapshot.fromProto(java.io.FileInputStream(draft.path).use { PVideoState.parseFrom(it) }.videoLayer).clips.size)
    }

    @Test
    fun aPlacedLayerIsScaledFromItsEditingViewToTheCanvas() {
        // Placed at (270, 480) in a 540 x 960 view at scale 2, rotated 30 degrees.
        val transform = TransformInfo(translateX = 270f, translateY = 480f, scale = 2f, rotation = 540f, skewX = 960f, opacity = 30f)
        // Worked: the 1080 x 1920 canvas is twice the 540 x 960 size. The centre 270, 480 becomes
        // 540, 960, the 200 x 100 layer at scale 2 becomes 400 x 200, and the last result field is
        // the 30 passed as opacity.
        assertEquals(
            PagStickerInfo(540, 960, 400, 200, 30f),
            AbsVideoEditor.calculate(1080, 1920, 200, 100, transform)
        )
        // Never placed: the middle of the canvas.
        assertEquals(PagStickerInfo(540, 960, 200, 100, 0f), AbsVideoEditor.calculate(1080, 1920, 200, 100, TransformInfo()))
    }

    /** Exports the project as an MP4 of the size and waits for it. */
    private fun exportMp4(editor: AbsVideoEditor, name: String, width: Int = 160, height: Int = 120): File {
        val out = File(tmp.root, name)
        val events = mutableListOf<ExportEvent>()
        // Skips the events already in the replay cache, so an earlier export's Success cannot end
        // this wait. Collection starts on Main.immediate before export is called.
        CoroutineScope(Dispatchers.Main.immediate).launch { editor.exportEvents.drop(editor.exportEvents.replayCache.size).collect { events += it } }
        editor.export(out.path, width, height, false, name)
        waitFor(60) { events.any { it is ExportEvent.Success || it is ExportEvent.Failure } }
        // The last event must be Success, and the event list is the failure message.
        assertTrue(events.toString(), events.last() is ExportEvent.Success)
        return out
    }

    @Test
    fun theExportMixesTheClipsSoundWithTheAudioLayersAtTheirPlaces() {
        startEditorProviders()
        val media = tmp.newFolder("media")
        val screen = editorFragment(startEditor(
            listOf(TestMedia.video(media, "a.mp4", seconds = 2, withAudio = true), TestMedia.picture(media, "c.png")),
            listOf("video/mp4", "image/png")
        ))
        waitFor { screen.editorViewModel.clips.size == 2 }
        val editor = screen.editorViewModel.editor as AbsVideoEditor
        // A 2 s music clip from 3 s on, under the picture.
        val music = AudioClip(path = TestMedia.audio(media, "m.m4a", seconds = 2).path, layerStartUs = 3_000_000L)
        // Added through the view model's applyEdit, then awaited in audioMap.
        screen.editorViewModel.applyEdit(music, ActionType.AddAction)
        waitFor { editor.audioMap.isNotEmpty() }

        val out = exportMp4(editor, "sound.mp4")
        // Above -40 counts as sound here, and below -60 counts as silence.
        assertTrue(TestMedia.meanVolume(out, 0.5, 1.0) > -40.0) // the video's own sound
        assertTrue(TestMedia.meanVolume(out, 2.2, 0.6) < -60.0) // the picture, before the music
        assertTrue(TestMedia.meanVolume(out, 3.5, 1.0) > -40.0) // the music
        // Music from 3 s lasting 2 s ends at 5 s, so the project's 5 s length is kept.
        assertEquals(5000.0, TestMedia.durationMs(out).toDouble(), 200.0)
    }

    @Test
    fun aNonVipExportCarriesTheMarker_aVipExportNone() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val editor = screen.editorViewModel.editor as AbsVideoEditor
        // Reads the marker field of the native engine behind EngineManager's handle.
        fun marker() = EditorV2Native.engine(EngineManager.engine!!.handle)!!.marker
        // The marker is set asynchronously, so the export waits until the field leaves -1.
        waitFor("the marker") { marker() != -1L }
        // The marker (a light grey plate) sits at the top left, over the blue picture.
        val marked = TestMedia.pixel(exportMp4(editor, "marked.mp4"), 3.5, 80, 24)
        // Tests the red and blue bytes of the pixel at 80, 24 at 3.5 s, while the picture shows.
        assertTrue(Integer.toHexString(marked), marked and 0xFF > 180 && marked shr 16 and 0xFF > 180)

        // Only a bought VIP (here set by the test) takes it off.
        VipPreferences.getInstance().setVipNow(true)
        // The wait labelled "no marker" expects the field back at -1 before the second export.
        waitFor("no marker") { marker() == -1L }
        val clean = TestMedia.pixel(exportMp4(editor, "clean.mp4"), 3.5, 80, 24)
        // Without the marker the pixel is the blue picture: little red, much blue.
        assertTrue(Integer.toHexString(clean), clean shr 16 and 0xFF < 80 && clean and 0xFF > 150)
    }

    /** With native graphics, as the start command runs the app: the picture's pixels keep their colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theExportFillsTheCanvasWithEachClipsBackground() {
        startEditorProviders()
        val screen = openEditorWithVideoAndPicture(tmp.newFolder("media"))
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        // The video and the picture, in track order.
        val (first, second) = vm.clips
        // The video on red, the picture on an orange picture.
        val orange = File(tmp.root, "orange.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(android.graphics.Color.rgb(255, 128, 0))
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The video gets bgType 3 with a colour, and the picture gets bgType 1 with an image path.
        val red = MediaClip2(first).apply { background = Background(first.key, backgroundId = -2, bgType = 3, color = android.graphics.Color.RED) }
        val picture = MediaClip2(second).apply { background = Background(second.key, backgroundId = 7, bgType = 1, imgPath = orange.path) }
        // Both updates go in one call, with one ActionType per clip.
        vm.applyClipActions(listOf(red, picture), listOf(ActionType.UpdateAction, ActionType.UpdateAction), RecordTarget.MainStack())
        // clipComponentMap is keyed by track index, and the engine reports each clip's background
        // setting.
        fun background(i: Int) = EditorV2Native.getSetting(editor.clipComponentMap.getValue(i).second.mHandle, "background")
        // Each clip's engine setting must equal the bgType it was given, 3 and 1.
        waitFor("the backgrounds") { background(0) == 3 && background(1) == 1 }

        // A 160 x 320 canvas: the 160 x 120 clips leave bands above and below them (the marker covers the top 48 rows).
        val out = exportMp4(editor, "tall.mp4", 160, 320)
        // Worked: a 120-row clip on 320 rows leaves 100 rows above it. Row 70 lies in that band
        // and below the marker's 48 rows, and at 1 s it must be red.
        val colour = TestMedia.pixel(out, 1.0, 80, 70)
        // High red and low green rule out the orange image.
        assertTrue(Integer.toHexString(colour), colour shr 16 and 0xFF > 200 && colour shr 8 and 0xFF < 60)
        val pictured = TestMedia.pixel(out, 3.5, 80, 70)
        // High red and low blue, as the orange picture gives.
        assertTrue(Integer.toHexString(pictured), pictured shr 16 and 0xFF > 200 && pictured and 0xFF < 60)
    }

    @Test
    fun theExportCutsAClipToItsCrop() {
        startEditorProviders()
        val media = tmp.newFolder("media")
        // A red band (x 40 to 120) between blue sides.
        val banded = File(media, "banded.mp4")
        val make = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
            "color=c=blue:s=160x120:d=2,drawbox=x=40:y=0:w=80:h=120:color=red:t=fill", "-pix_fmt", "yuv420p", banded.path).start()
        // Exit code 0 means the source file was made; the test needs ffmpeg on the path.
        assertEquals(0, make.waitFor())
        val screen = editorFragment(startEditor(listOf(banded, TestMedia.picture(media, "c.png")), listOf("video/mp4", "image/png")))
        waitFor { screen.editorViewModel.clips.size == 2 }
        val vm = screen.editorViewModel
        val editor = vm.editor as AbsVideoEditor
        // cropRect is in fractions of the frame: 0.25 to 0.75 of 160 px is x 40 to 120, exactly
        // the red band.
        val band = MediaClip2(vm.clips[0]).apply { canvasRoi.cropRect = android.graphics.RectF(0.25f, 0f, 0.75f, 1f) }
        vm.applyClipActions(listOf(band), listOf(ActionType.UpdateAction), RecordTarget.MainStack())
        // A contentRoi setting on the first clip's component shows the crop reached the engine.
        waitFor("the crop") { EditorV2Native.getSetting(editor.clipComponentMap.getValue(0).second.mHandle, "contentRoi") != null }

        // Only the band is left: the export's left side is red (its blurred background), not blue.
        val colour = TestMedia.pixel(exportMp4(editor, "cropped.mp4"), 1.0, 10, 100)
        // High red and low blue at x 10; blue there would mean the uncropped sides still showed.
        assertTrue(Integer.toHexString(colour), colour shr 16 and 0xFF > 150 && colour and 0xFF < 100)
    }
}
