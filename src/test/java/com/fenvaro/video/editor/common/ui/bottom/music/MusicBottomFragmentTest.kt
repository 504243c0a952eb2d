package com.fenvaro.video.editor.common.ui.bottom.music

import testsupport.idle
import testsupport.waitFor
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.view.View
import app.canvas.EditFeature
import com.fenvaro.music.selector.data.MusicItem
import com.fenvaro.music.selector.ui.MusicSelectActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.bottom.VolumeBottomFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import testsupport.TestMedia
import java.io.File
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin
import testsupport.EditorRule
import testsupport.allViews
import testsupport.panel
import testsupport.tapAfterThrottle
import testsupport.tapTool

/** The music panel, reached from the editor's home tool strip as the app reaches it. */
@RunWith(RobolectricTestRunner::class)
class MusicBottomFragmentTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    /** Taps Music on the home panel's tool strip. */
    private fun openMusicPanel(editor: VideoEditorFragment): MusicBottomFragment {
        tapTool(editor, EditFeature.MUSIC)
        waitFor { panel(editor) is MusicBottomFragment }
        return panel(editor) as MusicBottomFragment
    }

    private inline fun <reified T : View> viewsOf(root: View): List<T> = allViews(root).filterIsInstance<T>()

    @Test
    fun musicFromTheSelectorGoesOnTheTimeline_alignsDeletesAndUndoes() {
        val editor = editors.open()
        val music = openMusicPanel(editor)
        val activity = editor.requireActivity()
        val audios = { editor.editorViewModel.editor.audios }

        // "Music" opens the music selector (its music tab) for a result.
        tapAfterThrottle(music.binding.thumbnailIcon)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MusicSelectActivity::class.java.name, request.intent.component!!.className)
        assertFalse(request.intent.getBooleanExtra("is_effect", true))

        // The selector hands back the picked song as its "music_item": a 4 s song.
        val song = testmedia.TestMedia.sineWav(File(editors.tmp.root, "song.wav"), 4.0)
        val item = MusicItem(song.path, "song", "00:04", "345 KB", -1L, false, 4000L, false)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("music_item", item))
        waitFor { audios().size == 1 && music.binding.timelineSeekbar.timeLineOverlays.size == 1 }
        val clip = audios().single()
        assertEquals(song.path, clip.path)
        assertEquals("song", clip.title)
        assertEquals(0L, clip.layerStartUs)
        assertEquals(4_000_000L, clip.layerEndUs)

        // The song's overlay, selected on the timeline, shows its controls.
        val overlay = music.binding.timelineSeekbar.timeLineOverlays.single()
        music.binding.timelineSeekbar.setActiveTimeLineOverlay(overlay)
        music.onActiveTimeLineOverlayChanged(overlay)
        idle()
        assertEquals(View.VISIBLE, music.binding.groupView.visibility)
        assertEquals("song", music.binding.durationText.text.toString())

        // Align to the clip under it: the song now ends with the 2 s video.
        tapAfterThrottle(music.binding.cropButton)
        waitFor { audios().single().layerEndUs == 2_000_000L }
        assertEquals(2_000_000L, audios().single().layerEndUs)
        assertEquals(2_000_000L, overlay.endTime)

        // Align to the end: the project is longer than the song, so it ends where the song does.
        tapAfterThrottle(music.binding.deleteButton)
        waitFor { audios().single().layerEndUs == 4_000_000L }
        assertEquals(4_000_000L, audios().single().layerEndUs)

        // Edit opens the clip's sheet: its volume slider (0-150 %) at 50 %, then done.
        tapAfterThrottle(music.binding.playButton)
        waitFor { music.parentFragmentManager.findFragmentByTag("music") is MusicEditFragment }
        val sheet = music.parentFragmentManager.findFragmentByTag("music") as MusicEditFragment
        val sheetView = sheet.requireView()
        val volume = viewsOf<android.widget.SeekBar>(sheetView).single()
        assertEquals(100, volume.progress)
        volume.progress = 50
        val control = viewsOf<com.fenvaro.video.editor.common.ui.widget.BottomControlView>(sheetView).single()
        tapAfterThrottle(control.getChildAt(control.childCount - 1))
        waitFor { audios().single().volume == 0.5f }
        assertEquals(0.5f, audios().single().volume, 0.001f)

        // Delete takes it off the project and the timeline; undo brings it back.
        tapAfterThrottle(music.binding.undoButton)
        waitFor { audios().isEmpty() }
        assertTrue(music.binding.timelineSeekbar.timeLineOverlays.isEmpty())
        tapAfterThrottle(music.binding.closeButton)
        waitFor { audios().size == 1 }
        assertEquals(song.path, audios().single().path)

        // The video's sound button opens the volume panel for the first clip.
        tapAfterThrottle(music.binding.labelText)
        waitFor { panel(editor) is VolumeBottomFragment }
        assertTrue(panel(editor) is VolumeBottomFragment)
    }

    @Test
    fun musicPickedNearTheEndTakesTheLastHalfSecond() {
        val editor = editors.open()
        val end = editor.editorViewModel.playbackController.duration
        editor.editorViewModel.seekTo(end - 100_000L)
        waitFor { editor.editorViewModel.playbackController.currentPosition == end - 100_000L }
        val music = openMusicPanel(editor)
        val activity = editor.requireActivity()
        tapAfterThrottle(music.binding.thumbnailIcon)
        val request = shadowOf(activity).nextStartedActivityForResult
        val song = testmedia.TestMedia.sineWav(File(editors.tmp.root, "song.wav"), 3.0)
        val item = MusicItem(song.path, "song", "00:03", "260 KB", -1L, false, 3000L, false)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("music_item", item))

        // Only 0.1 s is left after the playhead: the song starts 0.5 s before the end and fills it.
        waitFor { editor.editorViewModel.editor.audios.size == 1 }
        val clip = editor.editorViewModel.editor.audios.single()
        assertEquals(end - 500_000L, clip.layerStartUs)
        assertEquals(end, clip.layerEndUs)
    }

    @Test
    fun soundButtonOpensTheSelectorsEffectTab() {
        val editor = editors.open()
        val music = openMusicPanel(editor)
        tapAfterThrottle(music.binding.volumeIcon)
        val request = shadowOf(editor.requireActivity()).nextStartedActivityForResult
        assertEquals(MusicSelectActivity::class.java.name, request.intent.component!!.className)
        assertTrue(request.intent.getBooleanExtra("is_effect", false))
    }

    @Test
    fun recordsAVoiceOverOntoTheTimeline() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone: a 440 Hz tone, delivered at the pace a device records.
        val served = java.util.concurrent.atomic.AtomicLong()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                val n = min(sizeInShorts, 2205)
                Thread.sleep(50L * n / 2205)
                for (i in 0 until n) {
                    audioData[offsetInShorts + i] = (sin(2 * PI * 440 * (served.get() + i) / 44100) * 8000).toInt().toShort()
                }
                served.addAndGet(n.toLong())
                return n
            }
        })
        val editor = editors.open()
        val music = openMusicPanel(editor)
        var recordedPath: String? = null
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { music.musicViewModel.recordingState.collect { recordedPath = it } }

        // Record: after the 3 s countdown the recording starts and the preview plays.
        tapAfterThrottle(music.binding.previewIcon)
        waitFor(30) { recordedPath != null }
        val path = requireNotNull(recordedPath)
        assertTrue(path, File(path).name.matches(Regex("record_.*\\+01\\.mp3")))
        assertTrue(music.musicViewModel.isRecording())
        waitFor { served.get() >= 44100 }

        // Stop after about a second (the retriever reports the length the device would read).
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        music.recordingViewBinding.actionButton.performClick()
        waitFor { editor.editorViewModel.editor.audios.size == 1 }
        scope.cancel()
        val clip = editor.editorViewModel.editor.audios.single()
        assertEquals(path, clip.path)
        assertEquals(2, clip.audioType)
        assertFalse(music.musicViewModel.isRecording())

        // The file is a real MP3 of the recorded tone.
        waitFor { TestMedia.durationMs(File(path)) > 800 }
        assertEquals("codec_name=mp3", TestMedia.streamInfo(File(path)).lines().first { it.startsWith("codec_name") })
        assertEquals(1000.0, TestMedia.durationMs(File(path)).toDouble(), 400.0)

        // A recording, selected, offers the voice changer: the second voice, saved, replaces the
        // clip with the changed voice.
        waitFor { music.binding.timelineSeekbar.timeLineOverlays.size == 1 }
        val overlay = music.binding.timelineSeekbar.timeLineOverlays.single()
        music.binding.timelineSeekbar.setActiveTimeLineOverlay(overlay)
        music.onActiveTimeLineOverlayChanged(overlay)
        idle()
        assertEquals(View.VISIBLE, music.binding.shareButton.visibility)
        tapAfterThrottle(music.binding.shareButton)
        waitFor { music.parentFragmentManager.findFragmentByTag(VoiceEffectFragment.tag) != null }
        val root = music.parentFragmentManager.findFragmentByTag(VoiceEffectFragment.tag)!!.requireView()
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(EditorUiIds.seekBarList)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        tapAfterThrottle(list.findViewHolderForAdapterPosition(1)!!.itemView)
        tapAfterThrottle(root.findViewById(EditorUiIds.saveButton))
        waitFor(30) { editor.editorViewModel.editor.audios.singleOrNull()?.effect == 1 }
        val changed = editor.editorViewModel.editor.audios.single()
        assertEquals(path, changed.path)
        assertEquals(1, changed.effect)
        assertTrue(changed.effectVoicePath, File(changed.effectVoicePath).name.startsWith("voice_effect_"))
        assertEquals(changed.effectVoicePath, changed.playPath)
    }
}
