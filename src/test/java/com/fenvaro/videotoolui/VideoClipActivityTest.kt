package com.fenvaro.videotoolui

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolui.ui.main.MediaSavedFragment
import com.fenvaro.videotoolui.ui.main.VideoClipEditorFragment
import com.google.android.material.appbar.MaterialToolbar
import options.SpinnerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import navigation.EditorNavigator

/**
 * The trim tool as the home screen opens it (EditorNavigator.openVideoTool with 12545): the clip
 * editor shows the video, a dragged range and Done run the cut on the transcode screen, and the
 * saved screen lists the 2-second result.
 */
@RunWith(RobolectricTestRunner::class)
class VideoClipActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun trimCutsTheChosenRangeAndListsTheSavedClip() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*SpinnerOptions.getFormatOptions(app))
        val source = TestMedia.video(tmp.newFolder(), "holiday.mp4", seconds = 4, withAudio = true)
        TestMedia.registerVideoMetadata(source)

        // The home screen's trim button opens the tool so (navigation.EditorNavigator.openVideoTool).
        val intent = Intent().setClassName(app, EditorNavigator.VIDEO_CLIP_ACTIVITY).apply {
            data = Uri.fromFile(source)
            putExtra("ask_result", false)
            putExtra("request_need_start_home_activity", false)
            putExtra("request_action_flag", 12545)
            putExtra("is_tool_action", true)
            putExtra("tool_show_ad", false)
        }

        val activity = Robolectric.buildActivity(VideoClipActivity::class.java, intent).setup().get()
        val tool = ToolScreen(activity)
        val viewModel = tool.viewModel
        val editor = tool.page<VideoClipEditorFragment>("the clip editor shows the video") { it.editorViewModel.statusLiveData.value != null }
        val item = editor.editorViewModel.statusLiveData.value!!
        assertEquals(4000L, item.durationOrigin)
        assertEquals("holiday", item.title)

        // The user drags the range to 1 s .. 3 s and taps Done.
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 4000f, 0f, 1000f, 3000f, 1000f, 0f)
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.timelineToolbar)
        editor.onMenuItemClick(toolbar.menu.findItem(R.id.done))

        tool.awaitSaved("the saved screen lists the result")
        val saved = viewModel.snapshotItems.single() as MediaItem3
        // Saved in the trim tool's folder under the clip's name; the cut is the chosen 2 seconds.
        assertTrue(saved.filePath, saved.filePath.endsWith(SpinnerOptions.videoDirectory() + "/VideoCutter/holiday.mp4"))
        assertEquals(2000.0, saved.durationOrigin.toDouble(), 200.0)
        val savedScreen = tool.host.childFragmentManager.primaryNavigationFragment as MediaSavedFragment
        val list = savedScreen.requireView().findViewById<RecyclerView>(R.id.toolbarRecyclerList)
        assertEquals(1, list.adapter?.itemCount)
        activity.finish()
    }
}
