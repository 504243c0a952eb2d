/*
 * Runs ReverseDialog against a live editor holding one video and waits on the editor view model
 * for the outcome. A successful run swaps the clip for one with a new key and a reversePath in the
 * reverse folder, leaves only that file there and closes the dialog. Undo then restores the
 * original key and an empty reversePath. A missing source instead shows the failure toast, writes
 * no output and leaves the clip unchanged.
 */
package com.fenvaro.video.editor.common.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.fenvaro.video.editor.common.ui.EffectResourcePaths
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.ext.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import java.io.File
import testsupport.waitFor
import testsupport.EditorRule
import testsupport.editorFragment
import testsupport.startEditor

/** Reverse a clip on the editor's main track: ReverseDialog runs the split/reverse/concat chain with ffmpeg. */
@RunWith(RobolectricTestRunner::class)
class ReverseDialogTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the picked video has become a clip, because the dialog needs that clip's key.
     */
    private fun openEditor(video: File) = editorFragment(startEditor(listOf(video), listOf("video/mp4"))).also { editor ->
        waitFor(60) { editor.editorViewModel.clips.size == 1 }
    }

    /**
     * Looks the dialog up by its class's canonical name, which serves as its tag.
     */
    private fun dialogOf(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(ReverseDialog::class.java.canonicalName)

    @Test
    fun reversingAClipReplacesItWithTheReversedFile_andUndoBringsTheOriginalBack() {
        val video = TestMedia.video(editors.media, "a.mp4", seconds = 2)
        val editor = openEditor(video)
        val clip = editor.editorViewModel.clips.single()

        // The range is 0 to 2,000,000 µs, the whole 2 s clip. The output name carries it in
        // milliseconds, which gives reverse_0_2000+<md5>.mp4 below.
        ReverseDialog.show(editor.requireActivity().supportFragmentManager, false, clip.key.value, video.path, video.path.md5(), 0L, 2_000_000L)
        // A non-empty reversePath marks the swap as done.
        waitFor(60) { editor.editorViewModel.clips.singleOrNull()?.reversePath?.isNotEmpty() == true }

        val reversed = File(EffectResourcePaths.getReverseFolder(app), "reverse_0_2000+${video.path.md5()}.mp4")
        val now = editor.editorViewModel.clips.single()
        assertEquals(reversed.path, now.reversePath)
        assertNotEquals(clip.key.value, now.key.value)
        // Accepts a window of 1.5 to 2.5 s around the 2 s source.
        assertTrue(TestMedia.durationMs(reversed) in 1500L..2500L)
        // The work folder of segments is gone and the dialog closed itself.
        assertEquals(listOf(reversed.name), reversed.parentFile!!.list()!!.filter { !it.startsWith(".") })
        // The dialog dismisses itself asynchronously, so its removal is awaited before the null
        // check.
        waitFor(60) { dialogOf(editor.requireActivity()) == null }
        assertNull(dialogOf(editor.requireActivity()))

        // One undo step: the original clip is back.
        assertTrue(editor.editorViewModel.undo())
        // Undo lands asynchronously. An empty reversePath again marks the original clip.
        waitFor(60) { editor.editorViewModel.clips.singleOrNull()?.reversePath == "" }
        assertEquals(clip.key.value, editor.editorViewModel.clips.single().key.value)
    }

    @Test
    fun anUnreadableSourceFails_theDialogClosesWithAMessageAndTheClipStays() {
        val video = TestMedia.video(editors.media, "b.mp4", seconds = 1)
        val editor = openEditor(video)
        val clip = editor.editorViewModel.clips.single()
        // A path in the temp folder that is never created, so the source cannot be read.
        val missing = File(editors.tmp.root, "gone.mp4").path

        ReverseDialog.show(editor.requireActivity().supportFragmentManager, false, clip.key.value, missing, missing.md5(), 0L, 1_000_000L)
        // Any toast ends the wait; the next line checks that it is the failure text.
        waitFor(60) { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(StringRes.reverse_failed), ShadowToast.getTextOfLatestToast())
        waitFor(60) { dialogOf(editor.requireActivity()) == null }
        assertNull(dialogOf(editor.requireActivity()))
        // No file exists under the name built from the 1,000,000 µs range (1000 ms).
        assertFalse(File(EffectResourcePaths.getReverseFolder(app), "reverse_0_1000+${missing.md5()}.mp4").exists())
        assertEquals(clip.key.value, editor.editorViewModel.clips.single().key.value)
        assertEquals("", editor.editorViewModel.clips.single().reversePath)
    }
}
