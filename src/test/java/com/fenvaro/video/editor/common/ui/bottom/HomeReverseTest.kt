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
}
