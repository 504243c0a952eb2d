package com.fenvaro.videotoolui

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.dialog.OutputSizeDialog
import app.dialog.VolumeDialog
import app.media.adapter2.ModuleListAdapter
import app.media.adapter2.QualityOptionAdapter
import app.media.adapter2.SpeedAdapter
import app.media.adapter2.ToolActionAdapter
import app.media.adapter2.VideoAdapter
import com.fenvaro.audiotool.commonlib.utils.DurationFormatter
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import com.fenvaro.videotoolui.ui.main.MediaSavedFragment
import com.fenvaro.videotoolui.ui.main.VideoClipEditorFragment
import com.google.android.material.appbar.MaterialToolbar
import fenvaro.iab.lib.vip.VipPreferences
import java.io.File
import navigation.EditorNavigator
import options.SpinnerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import testsupport.TestMedia
import testsupport.tapAtPlace
import testsupport.waitFor

/**
 * The clip editor's other tools, opened as the app opens them: compress (12548) and reverse (12553)
 * from the home screen's buttons (EditorNavigator.openVideoTool), speed (12549), rotate/flip
 * (12552) and convert (12544, its container picked in the format row) through LabelDialogFragment.launch. Each takes the tool's own choice, runs its ffmpeg
 * command on the transcode screen and lists the result on the saved screen. The trim editor's
 * volume and output-size cards open their dialogs; its name drops the characters a file name can't
 * hold, and an empty name keeps the editor open.
 */
@RunWith(RobolectricTestRunner::class)
class VideoToolActionsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun compressAtHalfScaleHalvesTheFrame() {
        val tool = openFromHome(12548)
        // The quality panel's scale options: 100 %, 50 %, 20 %.
        tool.click(R.id.timelineTrackList, 1) { (it as QualityOptionAdapter.OptionViewHolder).binding.optionView }
        val out = tool.done("VideoCompress")
        assertTrue(TestMedia.streamInfo(out), TestMedia.streamInfo(out).contains("width=80\nheight=60"))
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 300.0)
    }

    @Test
    fun reverseRunsTheWholeClipBackwards() {
        // 1 s green, then 1.5 s magenta, no sound: the whole 2.5 s come out, magenta first.
        val tool = openFromHome(12553, colourClip("green" to 1.0, "magenta" to 1.5, sound = false))
        val out = tool.done("VideoReverse")
        assertEquals(2500.0, TestMedia.durationMs(out).toDouble(), 200.0)
        val first = colourAt(out, 0.1)
        val last = colourAt(out, TestMedia.durationMs(out) / 1000.0 - 0.2)
        assertTrue("first frame ${first.toList()}", first[0] > 150 && first[2] > 150 && first[1] < 100)
        assertTrue("last frame ${last.toList()}", last[1] > 100 && last[0] < 100 && last[2] < 100)
    }

    @Test
    fun trimKeepsTheChosenRangeInItsFolder() {
        // 1 s each of red, green and blue, kept from 0.5 s to 2.5 s: red first, blue last.
        val tool = openFromHome(12545, colourClip("red" to 1.0, "green" to 1.0, "blue" to 1.0))
        tool.editor.onDraggingChanged(DragMode.DRAGGING_RANGE_END, 3000f, 0f, 500f, 2500f, 500f, 0f)
        val out = tool.done("VideoCutter")
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 200.0)
        val first = colourAt(out, 0.1)
        val last = colourAt(out, TestMedia.durationMs(out) / 1000.0 - 0.2)
        assertTrue("first frame ${first.toList()}", first[0] > 150 && first[1] < 100 && first[2] < 100)
        assertTrue("last frame ${last.toList()}", last[2] > 150 && last[0] < 100 && last[1] < 100)
    }

    @Test
    fun speedTwoTimesHalvesTheLength() {
        val tool = openWithLaunch(12549)
        // The speed strip: 0.5X, 1X, 1.5X, 2X, custom.
        tool.click(R.id.timelineFilterList, 3) { (it as SpeedAdapter.SpeedViewHolder).binding.speedText }
        val out = tool.done("VideoSpeed")
        assertEquals(1000.0, TestMedia.durationMs(out).toDouble(), 250.0)
    }

    @Test
    fun rotateTurnsTheFrameUpright() {
        val tool = openWithLaunch(12552)
        // The first button of the rotate strip turns the picture a quarter.
        tool.click(R.id.timelineEffectList, 0) { (it as ToolActionAdapter.ActionViewHolder).binding.root }
        val out = tool.done("VideoRotate")
        assertTrue(TestMedia.streamInfo(out), TestMedia.streamInfo(out).contains("width=120\nheight=160"))
        assertEquals(2000.0, TestMedia.durationMs(out).toDouble(), 300.0)
    }

    @Test
    fun trimEditorCardsOpenTheVolumeAndOutputSizeDialogs() {
        val tool = openFromHome(12545)
        val view = tool.editor.requireView()
        view.findViewById<android.view.View>(R.id.volume).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is VolumeDialog)
        view.findViewById<android.view.View>(R.id.outputSize).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is OutputSizeDialog)
        tool.activity.finish()
    }

    @Test
    fun forbiddenNameCharactersAreDroppedAndAnEmptyNameIsRefused() {
        val tool = openWithLaunch(12545)
        val view = tool.editor.requireView()
        val name = view.findViewById<EditText>(R.id.timelineNameEdit)
        name.setText(" my:clip? ")
        assertEquals("myclip", name.text.toString())
        assertEquals("unsupported char!", ShadowToast.getTextOfLatestToast())
        assertEquals("myclip", tool.editor.editorViewModel.statusLiveData.value?.title)
        // The clear button empties the name; Done then says so and the editor stays.
        view.findViewById<android.view.View>(R.id.clearTitle).performClick()
        val toolbar = tool.activity.findViewById<MaterialToolbar>(R.id.timelineToolbar)
        tool.editor.onMenuItemClick(toolbar.menu.findItem(R.id.done))
        assertEquals(app.getString(R.string.tools_empty_title), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.video_clip_fragment, tool.host.navController.currentDestination?.id)
        tool.activity.finish()
    }

    /**
     * The output-format row is the convert tool's (12544) and not trim's; the container
     * tapped in it, where it lies on screen, looks picked and is the saved file's extension and container.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun convertSavesTheContainerTappedInItsFormatRowWhichTrimDoesNotShow() {
        val trim = openFromHome(12545)
        assertFalse("trim shows the format row", trim.editor.requireView().findViewById<View>(R.id.timelineThumbList).isShown)
        trim.activity.finish()
        val tool = openWithLaunch(12544)
        val row = tool.editor.requireView().findViewById<RecyclerView>(R.id.timelineThumbList)
        fun word(format: String) = (row.findViewHolderForAdapterPosition(SpinnerOptions.videoFormats().indexOf(format)) as ModuleListAdapter.ModuleItowHolder).binding.textView
        // The picked word draws in the tools' selected colour, and the look moves with the next tap.
        tapAtPlace(word("mov"))
        tapAtPlace(word("mkv"))
        val colours = listOf("mp4", "mov", "mkv").map { word(it).currentTextColor }
        assertTrue("mp4, mov, mkv: $colours", colours[0] == colours[1] && colours[2] != colours[1])
        val out = tool.done("ConvertVideo", "mkv")
        assertEquals("matroska,webm", String(run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "default=nw=1:nk=1", out.path)).trim())
    }

    /** The video-to-audio tool's saved row shows the 2 s audio's length, as the video tools' rows show theirs. */
    @Test
    fun videoToAudioSavedRowShowsTheAudiosLength() {
        val tool = openWithLaunch(12804)
        shadowOf(app).grantPermissions(*SpinnerOptions.videoToAudioFilters(app))
        tool.editor.onMenuItemClick(tool.activity.findViewById<MaterialToolbar>(R.id.timelineToolbar).menu.findItem(R.id.done))
        tool.screen.awaitSaved("the saved screen lists the audio")
        val savedScreen = tool.host.childFragmentManager.primaryNavigationFragment as MediaSavedFragment
        val list = savedScreen.requireView().findViewById<RecyclerView>(R.id.toolbarRecyclerList)
        assertTrue("the saved row shows", waitFor(10) { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0) as VideoAdapter.VideoViewHolder
        assertEquals(DurationFormatter.formatDuration(2000, true), row.binding.durationText.text.toString())
        tool.activity.finish()
    }

    // --- the tool as the user drives it ---

    private inner class Tool(val activity: VideoClipActivity) {
        val screen = ToolScreen(activity)
        val host = screen.host
        val viewModel = screen.viewModel
        val editor = screen.page<VideoClipEditorFragment>("the clip editor shows the video") { it.editorViewModel.statusLiveData.value != null }

        /** Taps the row [position] of the editor's list [listId] (the view [target] picks). */
        fun click(listId: Int, position: Int, target: (RecyclerView.ViewHolder) -> android.view.View) {
            val list = editor.requireView().findViewById<RecyclerView>(listId)
            assertTrue("the tool's options show", waitFor(10) { list.findViewHolderForAdapterPosition(position) != null })
            target(list.findViewHolderForAdapterPosition(position)!!).performClick()
        }

        /** Taps Done, waits for the saved screen and returns the tool's output file (of [extension]). */
        fun done(folder: String, extension: String = "mp4"): File {
            val toolbar = activity.findViewById<MaterialToolbar>(R.id.timelineToolbar)
            editor.onMenuItemClick(toolbar.menu.findItem(R.id.done))
            screen.awaitSaved("the saved screen lists the result")
            val saved = viewModel.snapshotItems.single()
            assertTrue(saved.filePath, saved.filePath.endsWith(SpinnerOptions.videoDirectory() + "/$folder/clip.$extension"))
            val savedScreen = host.childFragmentManager.primaryNavigationFragment as MediaSavedFragment
            assertEquals(1, savedScreen.requireView().findViewById<RecyclerView>(R.id.toolbarRecyclerList).adapter?.itemCount)
            // What went into the media store: the command's output in the tools' cache folder.
            val out = File(SpinnerOptions.outputDir(app)).listFiles { f -> f.isFile && f.name.endsWith(".$extension") }!!.single()
            activity.finish()
            return out
        }
    }

    /** The home screen's compress and reverse buttons, after the picker returns one video. */
    private fun openFromHome(action: Int, source: File = redThenBlue()): Tool {
        VipPreferences.init(app) // as the app's start does; the home screen asks it whether to show ads
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picked = VideoItem().apply { path = source.path; mimeType = "video/mp4"; width = 160; height = 120 }
        EditorNavigator.openVideoTool(home, listOf(ResItemWrapper(picked)), action)
        return start(shadowOf(home).nextStartedActivity)
    }

    /** The tools' own entry (LabelDialogFragment.launch) for one video. */
    private fun openWithLaunch(action: Int): Tool {
        val source = redThenBlue()
        LabelDialogFragment.launch(app, Uri.fromFile(source), action, Intent.FLAG_ACTIVITY_NEW_TASK, false)
        return start(shadowOf(app).nextStartedActivity)
    }

    private fun start(intent: Intent): Tool {
        assertEquals(VideoClipActivity::class.java.name, intent.component?.className)
        shadowOf(app).grantPermissions(*SpinnerOptions.getFormatOptions(app))
        return Tool(Robolectric.buildActivity(VideoClipActivity::class.java, intent).setup().get())
    }

    /** A 2-second 160x120 clip with sound: one second red, one second blue. */
    private fun redThenBlue(): File = colourClip("red" to 1.0, "blue" to 1.0)

    /** A 160x120 clip of solid colours (name to seconds, one after another), with a tone unless [sound] is false. */
    private fun colourClip(vararg colours: Pair<String, Double>, sound: Boolean = true): File {
        val out = File(tmp.newFolder(), "clip.mp4")
        val seconds = colours.sumOf { it.second }
        val cmd = mutableListOf("ffmpeg", "-y", "-hide_banner", "-loglevel", "error")
        colours.forEach { (colour, length) -> cmd += listOf("-f", "lavfi", "-i", "color=c=$colour:s=160x120:r=25:d=$length") }
        if (sound) cmd += listOf("-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds")
        val concat = colours.indices.joinToString("") { "[$it:v]" } + "concat=n=${colours.size}:v=1:a=0[v]"
        cmd += listOf("-filter_complex", concat, "-map", "[v]")
        if (sound) cmd += listOf("-map", "${colours.size}:a", "-c:a", "aac", "-shortest")
        cmd += listOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", out.path)
        run(*cmd.toTypedArray())
        // What the device's media retriever reads from it.
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to (seconds * 1000).toLong().toString(),
            MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4",
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "160",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "120",
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(out.path, key, value) }
        return out
    }

    /** The mean colour (r, g, b) of the frame at [seconds]. */
    private fun colourAt(file: File, seconds: Double): IntArray {
        val bytes = run(
            "ffmpeg", "-v", "error", "-ss", "%.2f".format(java.util.Locale.ROOT, seconds), "-i", file.path,
            "-frames:v", "1", "-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1",
        )
        assertEquals("one pixel", 3, bytes.size)
        return IntArray(3) { bytes[it].toInt() and 0xff }
    }

    private fun run(vararg cmd: String): ByteArray {
        val p = ProcessBuilder(*cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val bytes = p.inputStream.readBytes()
        check(p.waitFor() == 0) { "failed: ${cmd.joinToString(" ")}" }
        return bytes
    }
}
