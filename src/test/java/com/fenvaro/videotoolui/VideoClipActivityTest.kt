package com.fenvaro.videotoolui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.adapter2.QualityOptionAdapter
import com.fenvaro.media.matrix.video.editor.CoVideoEditor
import com.fenvaro.media.matrix.video.editor.ExportListener
import com.fenvaro.media.matrix.video.editor.VideoEditorView
import com.fenvaro.timeline.rangeview.DragMode
import com.fenvaro.timeline.rangeview.RangeView
import com.fenvaro.videotoolbase.player.AudioFocusPlayer
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolui.ui.main.MediaSavedFragment
import com.fenvaro.videotoolui.ui.main.VideoClipEditorFragment
import com.fenvaro.videotoolui.ui.view.ControlView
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import testsupport.TestMedia
import testsupport.allViews
import testsupport.dragAtPlace
import testsupport.idle
import testsupport.tapAtPlace
import testsupport.tapAtPoint
import testsupport.waitFor
import navigation.EditorNavigator
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlin.math.abs

/**
 * The trim tool as the home screen opens it (EditorNavigator.openVideoTool with 12545): the clip
 * editor shows the video, a dragged range and Done run the cut on the transcode screen, and the
 * saved screen lists the 2-second result.
 */
@RunWith(RobolectricTestRunner::class)
class VideoClipActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /** The clip editor for [action] (12545 trim, 12548 compress) on a 4-second clip, as the home screen's buttons open it. */
    private fun open(action: Int): VideoClipActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*SpinnerOptions.getFormatOptions(app))
        val source = TestMedia.video(tmp.newFolder(), "holiday.mp4", seconds = 4, withAudio = true)
        TestMedia.registerVideoMetadata(source)

        // The home screen's tool buttons open the tool so (navigation.EditorNavigator.openVideoTool).
        val intent = Intent().setClassName(app, EditorNavigator.VIDEO_CLIP_ACTIVITY).apply {
            data = Uri.fromFile(source)
            putExtra("ask_result", false)
            putExtra("request_need_start_home_activity", false)
            putExtra("request_action_flag", action)
            putExtra("is_tool_action", true)
            putExtra("tool_show_ad", false)
        }
        return Robolectric.buildActivity(VideoClipActivity::class.java, intent).setup().get()
    }

    @Test
    fun trimCutsTheChosenRangeAndListsTheSavedClip() {
        val activity = open(12545)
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

    /**
     * The compress editor's preview plays at open under its Pause button, and a tap there
     * pauses it; the size bar and the volume bar each lie on their own row, after their word or
     * icon, with their own value at the row's end, and a drag on one moves only its own value.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun compressEditorPlaysAtOpenAndItsTwoBarsEachHaveTheirRow() {
        val activity = open(12548)
        val editor = ToolScreen(activity).page<VideoClipEditorFragment>("the clip editor shows the video") { it.editorViewModel.statusLiveData.value != null }
        val view = editor.requireView()
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        tapPause(view)

        val sizeBar = view.findViewById<SeekBar>(R.id.timelineSeekBar)
        val volumeBar = view.findViewById<SeekBar>(R.id.timelineVolumeSeekBar)
        val size = view.findViewById<TextView>(R.id.timelineCurrentText)
        val volume = view.findViewById<TextView>(R.id.timelineEndText)
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        fun onRowAfter(bar: View, v: View) = box(v).centerY() in box(bar).top..box(bar).bottom && box(v).left >= box(bar).right
        fun onRowBefore(bar: View, v: View) = v.isShown && box(v).centerY() in box(bar).top..box(bar).bottom && box(v).right <= box(bar).left
        assertTrue("the bars overlap: ${box(sizeBar)} ${box(volumeBar)}", box(sizeBar).bottom <= box(volumeBar).top)
        assertTrue("the size value ${box(size)} ends the size bar's row ${box(sizeBar)}", onRowAfter(sizeBar, size))
        assertTrue("the volume value ${box(volume)} ends the volume bar's row ${box(volumeBar)}", onRowAfter(volumeBar, volume))
        // What each bar sets: a word or an icon shown before it on its row.
        fun label(bar: View) = allViews(view).firstOrNull {
            ((it as? TextView)?.text?.isNotEmpty() == true || (it as? ImageView)?.drawable != null) && onRowBefore(bar, it)
        }
        assertTrue("the size bar's word or icon", label(sizeBar) != null)
        assertTrue("the volume bar's word or icon", label(volumeBar) != null)

        assertEquals("100%" to "100%", size.text.toString() to volume.text.toString())
        dragAtPlace(sizeBar, 0.5f, 0.25f)
        assertTrue(size.text.toString(), size.text.toString() != "100%" && volume.text.toString() == "100%")
        val sizeShown = size.text.toString()
        dragAtPlace(volumeBar, 0.5f, 0.25f)
        assertTrue(volume.text.toString(), volume.text.toString() != "100%" && size.text.toString() == sizeShown)
        activity.finish()
    }

    /** The trim editor's preview position runs with time while it plays, and holds once its Pause button is tapped. */
    @Test
    fun previewPositionRunsWhilePlayingAndHoldsWhenPaused() {
        val activity = open(12545)
        val view = editorView(activity)
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        val looper = shadowOf(Looper.getMainLooper())
        val start = engine.getCurrentPosition()
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue("the position runs: $start -> ${engine.getCurrentPosition()}", engine.getCurrentPosition() - start in 900..1100)
        tapPause(view)
        val held = engine.getCurrentPosition()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(held, engine.getCurrentPosition())
        activity.finish()
    }

    /** Once a drag of the range bar's seek line has ended, the bar's marker follows the playing preview again. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun seekMarkerFollowsPlaybackAgainAfterADrag() {
        val activity = open(12545)
        val view = editorView(activity)
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        val range = allViews(view).filterIsInstance<RangeView>().single()
        dragAtPlace(range, range.valueToPosition(2000f) / range.width, range.valueToPosition(1000f) / range.width)
        waitFor("the preview plays from the dragged place") { engine.isPlaying() && engine.getCurrentPosition() in 1000L..1500L }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor("the marker (${range.currentSeekValue}) follows playback (${engine.getCurrentPosition()})") {
            engine.getCurrentPosition() > 1900 && abs(range.currentSeekValue - engine.getCurrentPosition()) <= 200
        }
        activity.finish()
    }

    /** With the trim preview paused, its Play button shown again by a tap on the preview stays shown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun pausedPreviewKeepsItsPlayButtonShownAfterATapShowsIt() {
        val activity = open(12545)
        val view = editorView(activity)
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        tapPause(view)
        val control = view.findViewById<ControlView>(R.id.timelineControlView)
        val play = allViews(control).filterIsInstance<ImageButton>().single()
        val looper = shadowOf(Looper.getMainLooper())
        // A tap on the preview beside the button: it hides a shown button and shows a hidden one.
        fun tapPreview() {
            val at = IntArray(2).also { control.getLocationInWindow(it) }
            tapAtPoint(control.rootView, at[0] + 10f, at[1] + 10f)
            looper.idleFor(Duration.ofMillis(600)) // past the preview's 500 ms click lock
        }
        looper.idleFor(Duration.ofMillis(600))
        tapPreview()
        assertTrue("a tap on the preview hides Play", !play.isShown)
        tapPreview()
        assertTrue("a tap on the preview shows Play", play.isShown)
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue("Play stays shown while paused", play.isShown)
        activity.finish()
    }

    /** With the trim preview paused, the range's right handle dragged to 2.5 s leaves the preview where it was. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun pausedPreviewHoldsItsPlaceWhenTheRightHandleIsDragged() {
        val activity = open(12545)
        val view = editorView(activity)
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        tapPause(view)
        val held = engine.getCurrentPosition()
        val range = allViews(view).filterIsInstance<RangeView>().single()
        dragAtPlace(range, (range.valueToPosition(4000f) + 2) / range.width, range.valueToPosition(2500f) / range.width)
        assertEquals(2500.0, range.currentRightValue.toDouble(), 50.0)
        waitFor(2) { engine.getCurrentPosition() != held }
        assertEquals(held, engine.getCurrentPosition())
        activity.finish()
    }

    /**
     * In the compress editor, the "Small" size puts the size bar's thumb where its value
     * (20 %) reads. The picture is target/compress-small.png.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun compressSmallPutsTheSizeBarAtItsValue() {
        val activity = open(12548)
        val view = editorView(activity)
        val sizes = allViews(view).filterIsInstance<RecyclerView>().single { it.adapter is QualityOptionAdapter }
        tapAtPlace(sizes.findViewHolderForAdapterPosition(QualityOptionAdapter.options.indexOfFirst { it.first == 0.2f })!!.itemView)
        val sizeBar = view.findViewById<SeekBar>(R.id.timelineSeekBar)
        val size = view.findViewById<TextView>(R.id.timelineCurrentText)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/compress-small.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals("20%" to "20%", size.text.toString() to "${sizeBar.progress + 10}%")
        activity.finish()
    }

    /** In the compress editor, the picked size's word draws unlike the others', and the look moves with the next size tapped. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun compressPickedSizeLooksPickedAndTheLookMovesWithATap() {
        val activity = open(12548)
        val sizes = allViews(editorView(activity)).filterIsInstance<RecyclerView>().single { it.adapter is QualityOptionAdapter }
        fun option(i: Int) = sizes.findViewHolderForAdapterPosition(i)!!.itemView as TextView
        fun colours() = QualityOptionAdapter.options.indices.map { option(it).currentTextColor }
        val (original, medium, small) = listOf(1.0f, 0.5f, 0.2f).map { s -> QualityOptionAdapter.options.indexOfFirst { it.first == s } }
        tapAtPlace(option(small))
        colours().let { assertTrue("Original, Medium, Small: $it", it[small] != it[original] && it[original] == it[medium]) }
        tapAtPlace(option(medium))
        colours().let { assertTrue("Original, Medium, Small: $it", it[medium] != it[original] && it[original] == it[small]) }
        activity.finish()
    }

    /**
     * Trim range 0.5-2.5 s, dragged by its handles, played: at the range end the preview
     * pauses back at 0.5 s and the seek marker stands there too. The player's thread is slow here
     * (as on a loaded machine): the main thread handles what each of its jobs posts before the next
     * job runs.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun markerStandsAtTheRangeStartAfterPlaybackReachesTheRangeEnd() {
        val activity = open(12545)
        val view = editorView(activity)
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        waitFor("the preview plays at open") { engine.isPlaying() }
        tapPause(view)
        val range = allViews(view).filterIsInstance<RangeView>().single()
        dragAtPlace(range, (range.valueToPosition(4000f) + 2) / range.width, range.valueToPosition(2500f) / range.width)
        dragAtPlace(range, (range.valueToPosition(0f) - 2) / range.width, range.valueToPosition(500f) / range.width)
        assertEquals(500.0, range.currentLeftValue.toDouble(), 50.0)
        assertEquals(2500.0, range.currentRightValue.toDouble(), 50.0)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(600)) // past the Play button's 500 ms click lock, set by Pause
        val control = view.findViewById<ControlView>(R.id.timelineControlView)
        val play = allViews(control).filterIsInstance<ImageButton>().single()
        if (!play.isShown) tapAtPlace(control)
        tapAtPlace(play)
        waitFor("Play plays toward the range end") { engine.isPlaying() && engine.getCurrentPosition() >= 2200 }

        // The players' thread (AudioFocusPlayer's), held while the range end comes on the main thread.
        val thread = CompletableFuture<ThreadPoolExecutor>()
        val held = CountDownLatch(1)
        AudioFocusPlayer.launch {
            thread.complete((coroutineContext[ContinuationInterceptor] as ExecutorCoroutineDispatcher).executor as ThreadPoolExecutor)
            held.await()
        }
        val player = thread.get(10, TimeUnit.SECONDS)
        val jobs = ArrayList<Runnable>()
        try {
            for (i in 0 until 200) {
                if (player.queue.isNotEmpty()) break
                looper.runToNextTask()
            }
            player.queue.drainTo(jobs)
        } finally {
            held.countDown()
        }
        assertTrue("the range end gives the player its jobs", jobs.isNotEmpty())
        // Each job in its turn; what it posts to the main thread runs before the next one starts.
        for (job in jobs) {
            player.execute(job)
            player.submit(Runnable {}).get(10, TimeUnit.SECONDS)
            looper.idle()
        }
        looper.idleFor(Duration.ofMillis(800))
        assertTrue("the preview pauses", !engine.isPlaying())
        assertEquals(500.0, engine.getCurrentPosition().toDouble(), 50.0)
        assertEquals(500.0, range.currentSeekValue.toDouble(), 50.0)
        activity.finish()
    }

    /** An export event the preview's native editor raises reaches the listener a caller set, on the main thread. */
    @Test
    fun previewEditorPassesAnExportEventToItsListener() {
        val editor = CoVideoEditor()
        var saved: String? = null
        editor.exportListener = object : ExportListener {
            override fun onExportStart() {}
            override fun onExportProgress(durationMS: Long) {}
            override fun onExportSuccess(path: String) { saved = path }
            override fun onExportError(msg: String) {}
        }
        editor.onExportSuccess("/out/holiday.mp4")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/out/holiday.mp4", saved)
    }

    /** The clip editor's screen, once it shows the video. */
    private fun editorView(activity: VideoClipActivity) = ToolScreen(activity).page<VideoClipEditorFragment>("the clip editor shows the video") { it.editorViewModel.statusLiveData.value != null }.requireView()

    /** A tap on the preview's Pause button (the button hides 2.5 s after it shows; a tap on the preview shows it). */
    private fun tapPause(view: View) {
        val engine = view.findViewById<VideoEditorView>(R.id.timelineVideoEditor).editor
        val control = view.findViewById<ControlView>(R.id.timelineControlView)
        val pause = allViews(control).filterIsInstance<ImageButton>().single()
        if (!pause.isShown) tapAtPlace(control)
        tapAtPlace(pause)
        waitFor("the Pause button pauses the preview") { !engine.isPlaying() }
    }
}

