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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTransformerCacheTest {
    @Test
    fun cachedOutputIsFoundUntilItsFileIsDeleted() = runBlocking {
        val context: Context = RuntimeEnvironment.getApplication()
        val input = File(context.filesDir, "in.mp4").apply { writeBytes(ByteArray(300)) }
        val output = File(context.filesDir, "out.mp4").apply { writeBytes(ByteArray(100)) }
        val cache = MediaCache(context)
        cache.insert(MediaCacheEntry(input.path, input.length(), output.path, output.length()))
        val transformer = VideoTransformer(CoroutineScope(Dispatchers.IO), context)

        assertEquals(output.path, transformer.findCachedOutputPath(input.path))

        output.delete()
        assertNull(transformer.findCachedOutputPath(input.path))
        assertNull(cache.findByInputPath(input.path))
    }
}
