/*
 * Drives PickerViewModel.prepareItems directly and records what its events flow emits until a
 * CompletedEvent arrives. Videos are real 64-byte files in filesDir, so a MediaCache entry can
 * match a source by its path and length. In one case nothing needs transcoding for a 720 request.
 * In the other, the cache is seeded with a copy of a 4K video, and the same item must come back
 * with outputPath pointing at that copy and no other event.
 */
package com.fenvaro.video.editor.res.picker.viewmodels

import android.os.Looper
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.video.editor.res.picker.bean.ResItemWrapper
import entity.MediaCacheEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.MediaCache
import java.io.File
import java.util.Collections

/** The resource picker's result step: picked items are handed back, oversized videos by their transcoded copy. */
@RunWith(RobolectricTestRunner::class)
class PickerViewModelTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun video(name: String, width: Int, height: Int) = VideoItem().apply {
        // Writes 64 bytes so the file exists and its length matches the 64 given to the cache
        // entry in the second test.
        path = File(app.filesDir, name).apply { writeBytes(ByteArray(64)) }.path
        mimeType = "video/mp4"
        this.width = width
        this.height = height
    }

    /** Runs prepareItems and returns the events up to the completed one. */
    private fun prepare(items: List<ResItemWrapper>, reqWidth: Int): List<PickerEvent> {
        val viewModel = PickerViewModel(app)
        // Synchronized because the collector and the polling loop may reach the list from
        // different threads.
        val events = Collections.synchronizedList(mutableListOf<PickerEvent>())
        // Unconfined starts the collector at once on the calling thread and runs it up to its
        // first suspension, so it is subscribed before prepareItems can emit.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { viewModel.events.collect { events += it } }
        viewModel.prepareItems(ArrayList(items), reqWidth)
        // Waits up to 10 s for the completed event, idling the main looper between checks; on
        // timeout the events so far are returned and the caller's assertions fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (events.none { it is PickerEvent.CompletedEvent } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Cancelling stops the collector so it does not outlive the test.
        scope.cancel()
        return events.toList()
    }

    @Test
    fun itemsThatNeedNoTranscodeAreReturnedAsPicked() {
        val picture = ResItemWrapper(ImageItem().apply { path = "/sdcard/a.png"; mimeType = "image/png" })
        // A 1280x720 video against a 720 request counts as needing no transcode, as the assertions
        // below require.
        val small = ResItemWrapper(video("small.mp4", 1280, 720))

        val events = prepare(listOf(picture, small), 720)

        // No transcode, so no start or progress: the pick comes straight back, in order.
        assertEquals(1, events.size)
        assertEquals(listOf(picture, small), (events[0] as PickerEvent.CompletedEvent).selectedItems)
        assertNull((small.item as VideoItem).outputPath)
    }

    @Test
    fun anOversizedVideoWithACachedTranscodeUsesTheCopy() = runBlocking {
        val big = video("big.mp4", 3840, 2160)
        val copy = File(app.filesDir, "big-720.mp4").apply { writeBytes(ByteArray(32)) }
        // The entry pairs the source's path and 64-byte length with the copy's path and 32-byte
        // length.
        MediaCache(app).insert(MediaCacheEntry(big.path, 64, copy.path, copy.length()))

        val wrapped = ResItemWrapper(big)
        val events = prepare(listOf(wrapped), 720)

        assertEquals(1, events.size)
        val result = (events[0] as PickerEvent.CompletedEvent).selectedItems
        // assertSame: the item is not replaced by a new object; the copy shows only through
        // outputPath.
        assertSame(big, result.single().item)
        assertEquals(copy.path, big.outputPath)
    }
}
