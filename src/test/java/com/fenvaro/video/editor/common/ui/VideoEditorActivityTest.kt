package com.fenvaro.video.editor.common.ui

import android.content.Intent
import android.os.Looper
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import editor.engine.EngineManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.io.File
import testsupport.waitFor
import testsupport.EditorRule

/** The editor screen as the app opens it: with picked media, and again with the draft it saved. */
@RunWith(RobolectricTestRunner::class)
class VideoEditorActivityTest {
    @get:Rule
    val editors = EditorRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The draft table outlives the test in the sandbox's database instance: the drafts saved here go. */
    @After
    fun tearDown() {
        EngineManager.release()
        runBlocking { AppDatabase.getInstance(app).draftDao().deleteDrafts(drafts()) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(intent: Intent): VideoEditorFragment {
        assertEquals(VideoEditorActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(EditorUiIds.fragmentContainer) as VideoEditorFragment
        assertNotNull(fragment.view)
        return fragment
    }

    private fun names(fragment: VideoEditorFragment) = fragment.editorViewModel.clips.map { File(it.path).name }

    @Suppress("UNCHECKED_CAST")
    private fun drafts(): List<Draft> = runBlocking {
        AppDatabase.getInstance(app).draftDao().getAllDraft(Draft.CURRENT_VERSION) as List<Draft>
    }

    @Test
    fun pickedMediaOpenTheEditor_andLeavingSavesADraftThatReopens() {
        val media = editors.media
        val a = TestMedia.video(media, "a.mp4", seconds = 2)
        val c = TestMedia.picture(media, "c.png")
        VideoEditorLauncher.startEditorWithMedia(
            app, listOf(a.path, c.path), listOf("video/mp4", "image/png"), flags = Intent.FLAG_ACTIVITY_NEW_TASK
        )
        val editor = open(shadowOf(app).nextStartedActivity)
        waitFor { names(editor).size == 2 }
        assertEquals(listOf("a.mp4", "c.png"), names(editor))
        // The picked media are where the project starts, not an edit.
        assertEquals(false, editor.editorViewModel.historyChanges.value.canBeUndo)

        // Back keeps the project as a draft and closes the screen.
        editor.onBackPressed()
        waitFor { drafts().isNotEmpty() }
        val draft = drafts().single()
        assertEquals(a.path, draft.firstMediaPath)
        assertTrue(File(draft.path).exists())
        assertTrue(editor.requireActivity().isFinishing)
        EngineManager.release()

        // The drafts list opens it again: the same clips, restored (not an edit).
        VideoEditorLauncher.startEditor(app, draft, flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        val reopened = open(shadowOf(app).nextStartedActivity)
        waitFor { names(reopened).size == 2 }
        assertEquals(listOf("a.mp4", "c.png"), names(reopened))
        assertEquals(draft.id, reopened.draft?.id)
        assertEquals(false, reopened.editorViewModel.historyChanges.value.canBeUndo)
    }
}
