/*
 * Runs MediaTransitionHelper.transcodeList in mode 0 over MediaItem3 clips built from generated
 * test videos, on a main-dispatcher scope that advances only when the test idles Robolectric's
 * main looper. The Events listener records the indices reported as failed through onAdd and the
 * last item paired, which is the saved copy. The cases cover a cut from 1 s to 3 s, a missing
 * source, TranscodeCallback resuming its waiting caller, and finished items or a cancelled job not
 * being run.
 */
package com.fenvaro.videotoolbase.transition

import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import options.SpinnerOptions
import com.fenvaro.audiotool.commonlib.utils.Size2
import com.fenvaro.videotoolbase.data.MediaItem2
import com.fenvaro.videotoolbase.data.MediaItem3
import com.fenvaro.videotoolbase.data.TranscodeStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.TestMedia
import java.io.File

/**
 * The video tools' job runner as MediaActionViewModel drives it (MediaTransitionHelper.transcodeList):
 * each waiting item is cut by ffmpeg, saved to the gallery and handed back as a new item.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCutJobTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * cancelled is what isCancelled answers for the whole run; the empty callbacks are left unused
     * because the tests read the items' state instead.
     */
    private class Events(private val cancelled: Boolean = false) : MediaTransitionHelper.TranscodeListener {
        val failed = mutableListOf<Int>()
        var pair: MediaItem2? = null
        override fun onAdd(index: Int, item: MediaItem2) {
            // An item passed to onAdd in the FAILED state is recorded by its index.
            if (item.transcodeStatus == TranscodeStatus.FAILED) failed += index
        }
        override fun onItemProgress(index: Int, item: MediaItem2, progress: Float) {}
        override fun onItemFailed(index: Int, item: MediaItem2) {}
        override fun onClipInserted(index: Int, item: MediaItem2) {}
        // item2 is the new item holding the saved result, which the cut test reads.
        override fun onPairReady(index: Int, item: MediaItem2, item2: MediaItem2) { pair = item2 }
        override fun isCancelled(): Boolean = cancelled
    }

    /**
     * Positional MediaItem3 arguments: path, MIME type, file URI, duration, current time, file
     * size, 0, a 160x120 size and the video flag. For a file that does not exist the size is 0.
     */
    private fun clip(file: File, durationMs: Long) = MediaItem3(
        file.path, "video/mp4", Uri.fromFile(file), durationMs, System.currentTimeMillis(),
        file.length(), 0, Size2(160, 120), MediaItem2.FLAG_MEDIA_VIDEO
    )

    /** Runs mode 0 (video cutter) over [items] until every item leaves the running states. */
    private fun run(items: List<MediaItem2>, events: Events) {
        // SupervisorJob keeps one failing child from cancelling the scope; Dispatchers.Main runs
        // on Robolectric's main looper, so nothing proceeds unless the loop below idles it.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        var finished = false
        scope.launch {
            MediaTransitionHelper.transcodeList(
                RuntimeEnvironment.getApplication(), scope, items, "mp4", SpinnerOptions.listOptions(), 0, events
            )
            finished = true
        }
        val end = System.currentTimeMillis() + 60_000
        // Waits until transcodeList has returned and no item is still STARTED or SAVING, for at
        // most 60 s, idling the looper and sleeping 20 ms each pass.
        while (System.currentTimeMillis() < end &&
            (!finished || items.any { it.transcodeStatus == TranscodeStatus.STARTED || it.transcodeStatus == TranscodeStatus.SAVING })) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle delivers whatever the last pass queued before the scope is cancelled.
        shadowOf(Looper.getMainLooper()).idle()
        scope.cancel()
    }

    @Test
    fun cutKeepsTheChosenRangeAndSavesIt() {
        val source = TestMedia.video(tmp.newFolder(), "holiday.mp4", seconds = 4, withAudio = true)
        // Keeps 1000 to 3000 ms of the 4 s source, so the saved clip should last about 2000 ms;
        // the check below allows 200 ms either way.
        val item = clip(source, 4000).apply { startTime = 1000; endTime = 3000 }
        val events = Events()
        run(listOf(item), events)

        assertEquals(TranscodeStatus.FINISH, item.transcodeStatus)
        assertEquals(1f, item.transcodeProgress)
        val saved = events.pair as MediaItem3
        // Saved under the tool's folder with the clip's title; the cut is the chosen 2 seconds.
        assertTrue(saved.filePath, saved.filePath.endsWith("Movies/VideoEditor/VideoCutter/holiday.mp4"))
        assertEquals(2000.0, saved.durationOrigin.toDouble(), 200.0)
        assertTrue(events.failed.isEmpty())
    }

    @Test
    fun aMissingSourceFailsTheItemAndSavesNothing() {
        // The file is never created, so there is nothing to cut.
        val item = clip(File(tmp.root, "gone.mp4"), 4000)
        val events = Events()
        run(listOf(item), events)

        assertEquals(TranscodeStatus.FAILED, item.transcodeStatus)
        // Index 0 is the position of the only item.
        assertEquals(listOf(0), events.failed)
        assertNull(events.pair)
        assertNull(item.transcodeHolder)
    }

    @Test
    fun aSavedResultResumesTheWaitingCallerWithSuccess() {
        val item = clip(File(tmp.root, "a.mp4"), 1000)
        val saved = clip(File(tmp.root, "b.mp4"), 1000)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        var result: Boolean? = null
        scope.launch {
            result = suspendCancellableCoroutine<Boolean> { cont ->
                TranscodeCallback(item, scope, cont, 0f, { done -> done(saved) }, null, 0).onSuccess()
            }
        }
        // One idle runs the main-dispatcher coroutine through the resume, so result is set before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        scope.cancel()
        assertEquals(TranscodeStatus.FINISH, item.transcodeStatus)
        assertEquals(true, result)
    }

    @Test
    fun finishedItemsAndCancelledJobsAreNotRunAgain() {
        val source = TestMedia.video(tmp.newFolder(), "once.mp4", seconds = 1)
        // Marked FINISH beforehand, so the run must leave it alone and pair nothing.
        val done = clip(source, 1000).apply { transcodeStatus = TranscodeStatus.FINISH }
        val events = Events()
        run(listOf(done), events)
        assertNull(events.pair)

        val waiting = clip(source, 1000)
        // A listener that reports cancelled must leave a waiting item at INIT.
        run(listOf(waiting), Events(cancelled = true))
        assertEquals(TranscodeStatus.INIT, waiting.transcodeStatus)
    }
}
