package app.glide.thumb

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holder of the shared executor that the timeline's video thumbnails are decoded on (RetrieverCache
 * hands video frames to it; RetrieverCache.releaseAll shuts it down when the editor closes, and the
 * next use starts a new one).
 */
object AdjustFragment {
    private var pool: ExecutorService? = null

    val executor: ExecutorService
        @Synchronized get() = pool?.takeIf { !it.isShutdown } ?: Executors.newFixedThreadPool(2).also { pool = it }
}
