package com.fenvaro.video.editor.common.ui.dialog

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.fenvaro.video.editor.common.ui.EditorUiIds
import com.fenvaro.video.editor.common.ui.EffectResourcePaths
import com.fenvaro.video.editor.common.ui.StringRes
import com.fenvaro.video.editor.common.ui.VideoEditorActivity
import com.fenvaro.video.editor.common.ui.VideoEditorFragment
import com.fenvaro.video.editor.common.ui.VideoEditorLauncher
import com.fenvaro.video.editor.common.ui.ext.md5
import editor.engine.EngineManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import java.io.File
import testsupport.waitFor

/** Reverse a clip on the editor's main track: ReverseDialog runs the split/reverse/concat chain with ffmpeg. */
@RunWith(RobolectricTestRunner::class)
class ReverseDialogTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startProviders() {
        Robolectric.setupContentProvider(
            androidx.startup.InitializationProvider::class.java,
            "videoeditor.videomaker.video.master.androidx-startup"
        )
    }

    @After
    fun tearDown() = EngineManager.release()

    /** Idles the main looper (advancing its clock) until check holds, at most 60 s. */

    private fun openEditor(video: File): VideoEditorFragment {
        VideoEditorLauncher.startEditorWithMedia(app, listOf(video.path), listOf("video/mp4"), flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().get()
        val editor = activity.supportFragmentManager.findFragmentById(EditorUiIds.fragmentContainer) as VideoEditorFragment
        waitFor(60) { editor.editorViewModel.clips.size == 1 }
        return editor
    }

    private fun dialogOf(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(ReverseDialog::class.java.canonicalName)

    @Test
    fun reversingAClipReplacesItWithTheReversedFile_andUndoBringsTheOriginalBack() {
        val video = TestMedia.video(tmp.newFolder("media"), "a.mp4", seconds = 2)
        val editor = openEditor(video)
        val clip = editor.editorViewModel.clips.single()

        ReverseDialog.show(editor.requireActivity().supportFragmentManager, false, clip.key.value, video.path, video.path.md5(), 0L, 2_000_000L)
        waitFor(60) { editor.editorViewModel.clips.singleOrNull()?.reversePath?.isNotEmpty() == true }

        val reversed = File(EffectResourcePaths.getReverseFolder(app), "reverse_0_2000+${video.path.md5()}.mp4")
        val now = editor.editorViewModel.clips.single()
        assertEquals(reversed.path, now.reversePath)
        assertNotEquals(clip.key.value, now.key.value)
        assertTrue(TestMedia.durationMs(reversed) in 1500L..2500L)
        // The work folder of segments is gone and the dialog closed itself.
        assertEquals(listOf(reversed.name), reversed.parentFile!!.list()!!.filter { !it.startsWith(".") })
        waitFor(60) { dialogOf(editor.requireActivity()) == null }
        assertNull(dialogOf(editor.requireActivity()))

        // One undo step: the original clip is back.
        assertTrue(editor.editorViewModel.undo())
        waitFor(60) { editor.editorViewModel.clips.singleOrNull()?.reversePath == "" }
        assertEquals(clip.key.value, editor.editorViewModel.clips.single().key.value)
    }

    @Test
    fun anUnreadableSourceFails_theDialogClosesWithAMessageAndTheClipStays() {
        val video = TestMedia.video(tmp.newFolder("media"), "b.mp4", seconds = 1)
        val editor = openEditor(video)
        val clip = editor.editorViewModel.clips.single()
        val missing = File(tmp.root, "gone.mp4").path

        ReverseDialog.show(editor.requireActivity().supportFragmentManager, false, clip.key.value, missing, missing.md5(), 0L, 1_000_000L)
        waitFor(60) { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(StringRes.reverse_failed), ShadowToast.getTextOfLatestToast())
        waitFor(60) { dialogOf(editor.requireActivity()) == null }
        assertNull(dialogOf(editor.requireActivity()))
        assertFalse(File(EffectResourcePaths.getReverseFolder(app), "reverse_0_1000+${missing.md5()}.mp4").exists())
        assertEquals(clip.key.value, editor.editorViewModel.clips.single().key.value)
        assertEquals("", editor.editorViewModel.clips.single().reversePath)
    }
}
