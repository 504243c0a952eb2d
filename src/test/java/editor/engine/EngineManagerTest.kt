/*
 * Drives the EngineManager singleton end to end under Robolectric, using real media files that
 * TestMedia writes into a temporary folder. setUp initialises the engine and installs a playing
 * callback that records start, paused and completed into events. tearDown releases the engine, so
 * each test builds its project from nothing. Components go in through the add helper, which idles
 * the main looper before reading the add result. Exports run in the background, so each test polls
 * with short sleeps and looper idling until a completion, error or cancel event arrives or a
 * deadline passes.
 */
package editor.engine

import android.os.Looper
import com.fenvaro.media.matrix.editor_v2.callback.ComponentCallback
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import com.fenvaro.media.matrix.editor_v2.callback.PlayingCallback
import com.fenvaro.media.matrix.editor_v2.component.AVImage
import com.fenvaro.media.matrix.editor_v2.component.AVVideo
import com.fenvaro.media.matrix.editor_v2.component.VideoBaseComponent
import com.fenvaro.media.matrix.editor_v2.data.AdjustType
import com.fenvaro.media.matrix.editor_v2.data.CompositeParams
import android.util.Size
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.time.Duration

/** The editor's engine holder: a project from picked videos and a picture, played, reordered, cut and exported. */
@RunWith(RobolectricTestRunner::class)
class EngineManagerTest {
    /**
     * Each test gets a fresh directory for generated sources and export output, deleted after the
     * test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Collects the playing events and also "error" from the first export; the export loop stops
     * early when it sees that entry.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // The engine is initialised before the callback is set and before any test creates or adds
        // a component.
        EngineManager.initEngine()
        EngineManager.setPlayingCallback(object : PlayingCallback {
            override fun onPlayStart() { events += "start" }
            override fun onPlayPaused() { events += "paused" }
            override fun onPlayCompleted() { events += "completed" }
        })
    }

    @After
    fun tearDown() {
        // Releasing after every test lets the next setUp initialise a new engine.
        EngineManager.release()
    }

    /**
     * The default index of -1 is handed to addComponent unchanged.
     */
    private fun add(component: VideoBaseComponent, index: Int = -1): Boolean {
        var added = false
        EngineManager.addComponent(component, object : ComponentCallback {
            override fun onAddSuccess() { added = true }
            override fun onAddFailed() {}
        }, index)
        // Work posted to the main looper runs here, so a success callback delivered through it has
        // set added before it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return added
    }

    @Test
    fun buildsPlaysReordersDeletesAndExportsAProject() {
        val media = tmp.newFolder("media")
        val first = EngineManager.createVideo(TestMedia.video(media, "a.mp4", seconds = 2).path)
        val second = EngineManager.createVideo(TestMedia.video(media, "b.mp4", seconds = 1).path)
        val picture = EngineManager.createImage(TestMedia.picture(media, "c.png").path)
        // The && chain short-circuits, so a failed add skips the later ones and fails the
        // assertion.
        assertTrue(add(first) && add(second) && add(picture))
        EngineManager.refresh()

        val state = EngineManager.getVideoState()
        assertEquals(3, state.getVideoCount())
        assertEquals(160, first.width())
        // 2 s + 1 s + the picture's 3 s, end to end, in microseconds.
        assertEquals(2_000_000L, second.getEngineStartTime())
        // Start times add up: the first video starts at 0, the second at 2_000_000 and the picture
        // at 3_000_000, so the project ends at 6_000_000.
        assertEquals(6_000_000L, state.getTotalDuration())

        EngineManager.play()
        // Moves the looper clock on by 400 ms so playback advances past position zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(EngineManager.isPlaying())
        assertTrue(state.getCurrentPosition() > 0)
        EngineManager.pause()
        shadowOf(Looper.getMainLooper()).idle()
        // No completion event is expected, since the position after 400 ms is far below the 6 s
        // total.
        assertEquals(listOf("start", "paused"), events)

        EngineManager.seekTo(4_500_000L)
        // The position is read straight after seekTo with no idling in between.
        assertEquals(4_500_000L, state.getCurrentPosition())

        // Long-press reorder: the picture moves to the front.
        EngineManager.setComponentLayer(picture, 0)
        assertTrue(state.getVideos()[0] is AVImage)
        // With the 3 s picture now at index 0, the first video starts where the picture ends.
        assertEquals(3_000_000L, first.getEngineStartTime())

        // Delete the first video: 1 s + 3 s remain.
        EngineManager.removeComponent(first)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, state.getVideoCount())
        // Removing the 2 s video leaves the picture (3 s) and the 1 s video: 3_000_000 +
        // 1_000_000.
        assertEquals(4_000_000L, state.getTotalDuration())
        assertTrue(state.getVideos().none { it === first })
        // The remaining video now sits behind the picture at index 1.
        assertTrue(state.getVideos()[1] is AVVideo)

        // Export through the engine: progress, then completion, and a playable H.264 file.
        val out = java.io.File(tmp.root, "export/out.mp4")
        var done = false
        EngineManager.startComposite(CompositeParams(out.path, Size(320, 240)), object : CompositeCallback {
            override fun onCompositeStart() {}
            override fun onCompositeProgress(progress: Int) { progressHolder += progress }
            override fun onCompositeCompleted() { done = true }
            override fun onCompositeError(error: String) { events += "error" }
            override fun onCompositeCancel() {}
        })
        // Export is given up to 60 s; the loop ends on completion, on an "error" entry, or at the
        // deadline, and the next assertion reports which case it was.
        val deadline = System.currentTimeMillis() + 60_000
        while (!done && "error" !in events && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("export finished", done)
        // The final progress value reported before completion is 100.
        assertEquals(100, progressHolder.last())
        val info = TestMedia.streamInfo(out)
        assertTrue(info, info.contains("codec_name=h264") && info.contains("width=320"))
        // The output must last 4 s, give or take 150 ms, to match the project length after the
        // delete.
        assertEquals(4000.0, TestMedia.durationMs(out).toDouble(), 150.0)
    }

    /**
     * This is declared after the first test but is a property set up when the instance is created,
     * so the first test can already write to it.
     */
    private val progressHolder = mutableListOf<Int>()

    @Test
    fun aCancelledExportDeletesItsFileAndSendsTheCancelEvent() {
        // A 60 s 640x480 source keeps the export running long enough to cancel it part way.
        assertTrue(add(EngineManager.createVideo(TestMedia.video(tmp.newFolder("long"), "l.mp4", seconds = 60, size = "640x480").path)))
        val out = java.io.File(tmp.root, "cancel/out.mp4")
        val outcome = mutableListOf<String>()
        EngineManager.startComposite(CompositeParams(out.path, Size(640, 480)), object : CompositeCallback {
            override fun onCompositeStart() {}
            // Progress is recorded only once, so a normal cancel leaves exactly two entries.
            override fun onCompositeProgress(progress: Int) { if ("progress" !in outcome) outcome += "progress" }
            override fun onCompositeCompleted() { outcome += "done" }
            override fun onCompositeError(error: String) { outcome += "error" }
            override fun onCompositeCancel() { outcome += "cancel" }
        })
        val deadline = System.currentTimeMillis() + 30_000
        // First waits for the export to report anything.
        while (outcome.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Cancels through the engine itself, not through EngineManager.
        EngineManager.engine!!.cancelExporting()
        // Then waits for a second entry, using the same deadline as the first wait.
        while (outcome.size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("progress", "cancel"), outcome)
        assertTrue("the partial file is gone", !out.exists())
    }


    @Test
    fun exportsAGifAndReportsAnEmptyProjectAsAnError() {
        val outcome = mutableListOf<String>()
        val callback = object : CompositeCallback {
            override fun onCompositeStart() { outcome += "start" }
            override fun onCompositeProgress(progress: Int) {}
            override fun onCompositeCompleted() { outcome += "done" }
            override fun onCompositeError(error: String) { outcome += error }
            override fun onCompositeCancel() { outcome += "cancel" }
        }
        // onCompositeError appends the message itself, so both this loop and the first assertion
        // expect the engine to report the literal message "error".
        fun await(out: java.io.File) {
            EngineManager.startComposite(CompositeParams(out.path, Size(160, 120)), callback)
            val deadline = System.currentTimeMillis() + 60_000
            while (outcome.none { it == "done" || it == "error" } && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // Nothing has been added since setUp, so this export runs on an empty project.
        await(java.io.File(tmp.root, "empty.mp4"))
        assertEquals(listOf("start", "error"), outcome)

        // Cleared so the GIF export is checked on its own events.
        outcome.clear()
        val clip = EngineManager.createVideo(TestMedia.video(tmp.newFolder("gif"), "g.mp4", seconds = 1).path)
        assertTrue(add(clip))
        val gif = java.io.File(tmp.root, "out.gif")
        await(gif)
        assertEquals(listOf("start", "done"), outcome)
        // The .gif extension of the output path selects GIF output here; the estimate below works
        // out as 160·120·30·0.4 + 768 = 231168.
        assertTrue(TestMedia.streamInfo(gif).contains("codec_name=gif"))
        // The estimate for a GIF is computed locally from the length: 1 s at 30 fps of 160x120.
        assertEquals(Math.round(160 * 120 * 30 * 0.4f + 768.0), EngineManager.estimateCompositeSize(CompositeParams("x.gif", Size(160, 120))))
    }

    @Test
    fun previewingTheOriginalSetsAnRgbAdjustmentToNeutralGainAndBack() {
        val clip = EngineManager.createVideo(TestMedia.video(tmp.newFolder("rgb"), "r.mp4", seconds = 1).path)
        val rgb = clip.getAdjustFilter(AdjustType.ADJUST_RGB)
        rgb.setIntensity(0.25f)
        clip.startPreviewOriginal()
        // During the preview the RGB adjustment's red gain reads 1.
        assertEquals(1f, rgb.bundle.getFloat("red")!!, 1e-6f)
        clip.endPreviewOriginal()
        // After the preview ends, the intensity of 0.25 set earlier reads back as a red gain of
        // 0.5.
        assertEquals(0.5f, rgb.bundle.getFloat("red")!!, 1e-6f)
    }

    @Test
    fun aMinuteLongFullHdGifGetsAPositiveSizeEstimate() {
        assertTrue(add(EngineManager.createVideo(TestMedia.video(tmp.newFolder("min"), "m.mp4", seconds = 60).path)))
        // The total microseconds become seconds, then frames at 30 per second: 60 s gives 1800.
        val frames = Math.round(EngineManager.getVideoState().getTotalDuration() / 1_000_000.0 * 30)
        // 1920 x 1080 x 1800 frames passes Int's range; the estimate must not wrap around.
        val expected = 1920.0 * 1080 * frames * 0.4 + 768
        // Working in Double keeps the test's own expected value from wrapping: 1920·1080·1800 =
        // 3_732_480_000, times 0.4 plus 768 gives 1_492_992_768. The tolerance is relative, one
        // millionth of that value.
        assertEquals(expected, EngineManager.estimateCompositeSize(CompositeParams("x.gif", Size(1920, 1080))).toDouble(), expected * 1e-6)
    }
}
