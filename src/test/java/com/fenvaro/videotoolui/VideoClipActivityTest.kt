package com.fenvaro.videotoolui

import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolui.ui.main.MediaSavedFragment
import com.fenvaro.videotoolui.ui.main.VideoClipEditorFragment
import com.fenvaro.videotoolui.ui.viewmodels.VideoToolViewModel
import androidx.lifecycle.ViewModelProvider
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import testsupport.TestMedia
import navigation.EditorNavigator
import java.time.Duration

/**
 * The trim tool as the home screen opens it (EditorNavigator.openVideoTool with 12545): the clip
 * editor shows the video, a dragged range and Done run the cut on the transcode screen, and the
 * saved screen lists the 2-second result.
 */
@RunWith(RobolectricTestRunner::class)
class VideoClipActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun waitUntil(limitMs: Long = 60_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + limitMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    @Test
    fun trimCutsTheChosenRangeAndListsTheSavedClip() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*SpinnerOptions.getFormatOptions(app))
        val source = TestMedia.video(tmp.newFolder(), "holiday.mp4", seconds = 4, withAudio = true)
        // What the device's retriever reads from the file.
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to "4000",
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4",
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "160",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "120",
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source.path, key, value) }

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
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val viewModel = ViewModelProvider(activity)[VideoToolViewModel::class.java]
        lateinit var editor: VideoClipEditorFragment
        assertTrue("the clip editor shows the video", waitUntil {
            val f = host.childFragmentManager.primaryNavigationFragment as? VideoClipEditorFragment
            if (f != null) editor = f
            f?.editorViewModel?.statusLiveData?.value != null
        })
        val item = editor.editorViewModel.statusLiveData.value!!
        assertEquals(4000L, item.durationOrigin)
        assertEquals("holiday", item.title)

        // The user drags the range to 1 s .. 3 s and taps Done.
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 4000f, 0f, 1000f, 3000f, 1000f, 0f)
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.timelineToolbar)
        editor.onMenuItemClick(toolbar.menu.findItem(R.id.done))

        assertTrue("the saved screen lists the result", waitUntil {
            host.navController.currentDestination?.id == R.id.media_saved_fragment &&
                viewModel.snapshotItems.isNotEmpty()
        })
        val saved = viewModel.snapshotItems.single() as MediaItem3
        // Saved in the app's video folder under the clip's name; the cut is the chosen 2 seconds.
        assertTrue(saved.filePath, saved.filePath.endsWith(SpinnerOptions.videoDirectory() + "/holiday.mp4"))
        assertEquals(2000.0, saved.durationOrigin.toDouble(), 200.0)
        val savedScreen = host.childFragmentManager.primaryNavigationFragment as MediaSavedFragment
        val list = savedScreen.requireView().findViewById<RecyclerView>(R.id.toolbarRecyclerList)
        assertEquals(1, list.adapter?.itemCount)
        activity.finish()
    }
}
