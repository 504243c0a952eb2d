package com.fenvaro.video.editor.common.ui.bottom

import testsupport.EditorRule
import app.canvas.EditFeature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import java.io.File
import app.util.TimeUtil
import com.fenvaro.covideoeditor.common.util.utils.TimeUtils
import testsupport.TestMedia
import testsupport.editorFragment
import testsupport.idle
import testsupport.panel
import testsupport.startEditor
import testsupport.tapTool
import testsupport.waitFor

/** The home panel's Reverse tool: the video clip is reversed by ffmpeg; the tool again restores it, one undo step each. */
@RunWith(RobolectricTestRunner::class)
class HomeReverseTest {
    @get:Rule
    val editors = EditorRule()

    @Test
    fun reverseThenRestore_theClipPlaysItsSourceForwardAgain() {
        val folder = editors.media
        val editor = editors.open()
        // What the device's retriever reads of the 2 s source.
        ShadowMediaMetadataRetriever.addMetadata(File(folder, "a.mp4").path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        val vm = editor.editorViewModel
        waitFor { vm.clips.all { it.playbackDuration > 0 } }
        val source = vm.clips.first()

        tapTool(editor, EditFeature.REVERSE)
        waitFor("the reversed clip", 60) { vm.clips.first().reversePath.isNotEmpty() }
        val reversed = vm.clips.first()
        assertTrue(reversed.reversePath.contains("reverse_0_"))
        assertEquals(source.path, reversed.path)
        waitFor("the dialog closes", 60) {
            editor.requireActivity().supportFragmentManager.fragments.none { it is com.fenvaro.video.editor.common.ui.dialog.ReverseDialog }
        }

        // The tool on a reversed clip restores it at once: the forward source, whole, no reversed file.
        tapTool(editor, EditFeature.REVERSE)
        waitFor("the restored clip", 20) { vm.clips.first().reversePath.isEmpty() }
        val restored = vm.clips.first()
        assertEquals(source.path, restored.path)
        assertEquals(2_000_000L, restored.playbackDuration)
        assertEquals(2, vm.clips.size)

        // One undo brings the reversed clip back.
        assertTrue(vm.undo())
        waitFor("undo", 20) { vm.clips.first().reversePath == reversed.reversePath }
    }

    @Test
    fun reversingALaterClip_keepsItsLengthOnTheTimeline() {
        val videos = listOf(TestMedia.video(editors.media, "a.mp4", seconds = 1), TestMedia.video(editors.media, "b.mp4", seconds = 2))
        val editor = editorFragment(startEditor(videos, listOf("video/mp4", "video/mp4")))
        val vm = editor.editorViewModel
        waitFor("both clips") { vm.clips.size == 2 && vm.clips.all { it.outPoint > 0 } }
        val original = vm.clips[1]
        val length = vm.getClipStart(original)

        // The playhead on the second clip: the tool reverses it.
        vm.seekTo(original.timelineStart + 100_000)
        idle()
        tapTool(editor, EditFeature.REVERSE)
        waitFor("the reversed clip", 60) { vm.clips[1].reversePath.isNotEmpty() }
        waitFor("the dialog closes", 60) {
            editor.requireActivity().supportFragmentManager.fragments.none { it is com.fenvaro.video.editor.common.ui.dialog.ReverseDialog }
        }

        // The whole reversed file plays at the original's place and length, on the timeline too.
        val reversed = vm.clips[1]
        assertEquals(original.timelineStart, reversed.timelineStart)
        assertEquals(length.toDouble(), vm.getClipStart(reversed).toDouble(), 1_000.0)
        val bar = (panel(editor) as HomeBottomFragment).viewBinding
        assertEquals(length.toDouble(), bar.timeLineSeekbar.timeLines.single { it.id == reversed.key.value }.trimDuration.toDouble(), 1_000.0)
        val total = vm.clips.sumOf { vm.getClipStart(it) }
        assertEquals(TimeUtils.formatDuration(TimeUtil.normalize(total), true), bar.totalDurationTextView.text.toString())
    }
}
