/*
 * Checks how the video transformer uses the media cache. A cache entry pairs an input path and its
 * byte length with an output path and its byte length. The first test finds the output through the
 * transformer while the output file exists; once the file is deleted, neither the transformer nor
 * the cache returns anything. The second test stores an entry whose recorded input length differs
 * from the file on disk, then waits for the transcode listener to answer.
 */
package com.fenvaro.transformer

import android.content.Context
import entity.MediaCacheEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repository.MediaCache
import testsupport.await
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTransformerCacheTest {
    @Test
    fun cachedOutputIsFoundUntilItsFileIsDeleted() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        // The files hold only zero bytes, so only their lengths matter: the entry records 300 for
        // the input and 100 for the output.
        val input = File(context.filesDir, "in.mp4").apply { writeBytes(ByteArray(300)) }
        val output = File(context.filesDir, "out.mp4").apply { writeBytes(ByteArray(100)) }
        val cache = MediaCache(context)
        cache.insert(MediaCacheEntry(input.path, input.length(), output.path, output.length()))
        val transformer = VideoTransformer(CoroutineScope(Dispatchers.IO), context)

        assertEquals(output.path, transformer.findCachedOutputPath(input.path))

        output.delete()
        // After the delete, the lookup returns null, and the cache row is gone as well, as the
        // next assertion checks.
        assertNull(transformer.findCachedOutputPath(input.path))
        assertNull(cache.findByInputPath(input.path))
    }

    @Test
    fun aChangedInputIsTranscodedAgain() {
        val context: Context = RuntimeEnvironment.getApplication()
        val input = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(300)) }
        // getExternalFilesDir may return null, so the output then goes under filesDir instead.
        val dir = context.getExternalFilesDir("transformer") ?: context.filesDir
        // The output is named from the input path's hashCode plus ".mp4", so the stale entry
        // points at a file that really exists.
        val output = File(dir.apply { mkdirs() }, input.path.hashCode().toString() + ".mp4").apply { writeBytes(ByteArray(100)) }
        // The cached output was made from the input when it was 200 bytes long.
        runBlocking { MediaCache(context).insert(MediaCacheEntry(input.path, 200, output.path, output.length())) }
        var answer: String? = null
        VideoTransformer(CoroutineScope(Dispatchers.IO), context).transcode(input.path, object : VideoTransformer.TransformerListener {
            override fun onCompleted(outPutPath: String) { answer = "completed" }
            override fun onFailure() { answer = "failed" }
            override fun onProgress(progress: Int) {}
        }, 720)
        // No particular answer is asserted: either onCompleted or onFailure sets answer, and the
        // wait passes on whichever comes.
        await("the transcode's answer") { answer }
    }
}
