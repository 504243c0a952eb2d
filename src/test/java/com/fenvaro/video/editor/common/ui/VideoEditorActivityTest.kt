package com.fenvaro.video.editor.common.ui

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.layer.LiveStickerParameter
import app.video.key.HistoryKey
import jalnetro.EditCommand.ActionType
import com.fenvaro.video.editor.data.AppDatabase
import com.fenvaro.video.editor.data.bean.Draft
import editor.engine.EngineManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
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
import testsupport.panel
import testsupport.tapTool
import app.canvas.EditFeature
import com.fenvaro.video.editor.common.ui.bottom.HomeBottomFragment
import com.fenvaro.video.editor.common.ui.bottom.TrimBottomFragment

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
        deleteDrafts()
    }

    /** So do the drafts an earlier class saved there (an export in the editor saves one, e.g. in ExportDialogTest). */
    @Before
    fun deleteDrafts() {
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
        waitFor { editor.requireActivity().isFinishing }
        EngineManager.release()

        // The drafts list opens it again: the same clips, restored (not an edit).
        VideoEditorLauncher.startEditor(app, draft, flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        val reopened = open(shadowOf(app).nextStartedActivity)
        waitFor { names(reopened).size == 2 }
        assertEquals(listOf("a.mp4", "c.png"), names(reopened))
        assertEquals(draft.id, reopened.draft?.id)
        assertEquals(false, reopened.editorViewModel.historyChanges.value.canBeUndo)
    }

    @Test
    fun turningTheScreen_keepsOneEditor() {
        val a = TestMedia.video(editors.media, "a.mp4", seconds = 2)
        VideoEditorLauncher.startEditorWithMedia(app, listOf(a.path), listOf("video/mp4"), flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        val screen = Robolectric.buildActivity(VideoEditorActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()

        // The system builds the screen again (e.g. on rotation): the restored editor is the only one.
        screen.recreate()
        idle()
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is VideoEditorFragment })
    }

    @Test
    fun aReopenedDraftsFirstTrimIsUndone() {
        // Picked media, kept as a draft on leaving, opened again from the drafts list.
        val editor = editors.open()
        editor.onBackPressed()
        waitFor { drafts().isNotEmpty() && editor.requireActivity().isFinishing }
        EngineManager.release()
        VideoEditorLauncher.startEditor(app, drafts().single(), flags = Intent.FLAG_ACTIVITY_NEW_TASK)
        val reopened = open(shadowOf(app).nextStartedActivity)
        val vm = reopened.editorViewModel
        waitFor { vm.clips.size == 2 && vm.clips.all { it.outPoint > 0 } }
        val video = vm.clips.first()

        // The trim tool keeps the video's middle second; undo gives the whole video back.
        tapTool(reopened, EditFeature.TRIM)
        waitFor { panel(reopened) is TrimBottomFragment }
        val trim = (panel(reopened) as TrimBottomFragment).requireView()
        val range = trim.findViewById<com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineRangeSeekbar>(EditorUiIds.rangeSeekbar)
        range.leftProgress = 500_000
        range.rightProgress = 1_500_000
        trim.findViewById<android.view.View>(EditorUiIds.iconEnd).performClick()
        waitFor { panel(reopened) is HomeBottomFragment && vm.findClip(video.key)!!.inPoint == 500_000L }
        assertTrue(vm.undo())
        waitFor { vm.findClip(video.key)!!.inPoint == video.inPoint }
        assertEquals(video.inPoint to video.outPoint, vm.findClip(video.key)!!.let { it.inPoint to it.outPoint })
    }

    @Test
    fun aLiveStickerUnderThePlayheadMovesByTouchOnThePreview() {
        val editor = editors.open()
        val vm = editor.editorViewModel
        // A live sticker from 0.4 s: the preview shows it (centred) once the playhead is past its start.
        val sticker = LiveStickerParameter(HistoryKey(), File(editors.media, "heart.pag").path, null, 200, 100, 400_000L, 2_400_000L, opacity = 1)
        vm.applyEdit(sticker, ActionType.AddAction)
        waitFor { editor.elements.containsKey(sticker.key.id()) }
        vm.seekTo(1_000_000L)
        waitFor { vm.playbackPositions.value.position == 1_000_000L }
        fun placeX() = editor.elements[sticker.key.id()]!!.transformInfo.translateX
        val before = placeX()

        // A drag from the preview's middle moves it.
        val view = editor.binding.elementEditorView
        val x = view.width / 2f
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 15f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, action, x + dx, y, 0))
        }
        assertTrue("the sticker stayed where it was", waitFor { placeX() != before })
    }
}
