package com.fenvaro.videotoolui

import android.content.Intent
import android.net.Uri
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolui.ui.main.VideoGifFragment
import com.google.android.material.appbar.MaterialToolbar
import java.io.File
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

/**
 * The GIF tool (12551) as LabelDialogFragment.launch opens it: the GIF editor shows the video and
 * its name, a dragged range and Done make the GIF on the transcode screen, and the saved screen
 * lists it.
 */
@RunWith(RobolectricTestRunner::class)
class VideoGifActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun gifToolMakesAGifOfTheChosenRange() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*SpinnerOptions.permissionOptions(app))
        val source = TestMedia.video(tmp.newFolder(), "surf.mp4", seconds = 4)
        TestMedia.registerVideoMetadata(source)

        LabelDialogFragment.launch(app, Uri.fromFile(source), 12551, Intent.FLAG_ACTIVITY_NEW_TASK, false)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoGifActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(VideoGifActivity::class.java, intent).setup().get()
        val tool = ToolScreen(activity)
        val editor = tool.page<VideoGifFragment>("the GIF editor shows the video's name") {
            it.view?.findViewById<android.widget.EditText>(R.id.gif_title_edit)?.text?.toString() == "surf"
        }

        // The user drags the range to 1 s .. 3 s and taps Done.
        editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 4000f, 0f, 1000f, 3000f, 1000f, 0f)
        val toolbar = activity.findViewById<MaterialToolbar>(R.id.gif_toolbar)
        editor.onMenuItemClick(toolbar.menu.findItem(ViewIds2.menuDone))

        tool.awaitSaved("the saved screen lists the GIF")
        val saved = tool.viewModel.snapshotItems.single()
        // Saved to the pictures folder's VideoGif under the video's name.
        assertTrue(saved.filePath, saved.filePath.endsWith(SpinnerOptions.gifDirectory() + "/VideoGif/surf.gif"))
        // What was copied into the media store: the tool's output in its cache folder.
        val output = File(SpinnerOptions.outputDir(app)).listFiles { f -> f.name.endsWith(".gif") }!!.single()
        assertTrue(TestMedia.streamInfo(output), TestMedia.streamInfo(output).contains("codec_name=gif"))
        assertEquals(2000.0, TestMedia.durationMs(output).toDouble(), 300.0)
        activity.finish()
    }

    @Test
    fun theGifSizeFollowsAVideoSizeThatArrivesLater() {
        // A media store row without a size; its background read brings 3840x2160 in through update.
        val item = MediaItem3("/v.mp4", "video/mp4", Uri.EMPTY, 4000, 0, 0, 0, Size2(0, 0))
        assertEquals(Size2(0, 0), item.scaledGifOutPutSize())
        item.update(MediaItem3("/v.mp4", "video/mp4", Uri.EMPTY, 4000, 0, 0, 0, Size2(3840, 2160)))
        assertEquals(Size2(1920, 1080), item.scaledGifOutPutSize())
    }
}
