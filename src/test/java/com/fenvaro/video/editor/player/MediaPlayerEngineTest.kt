/*
 * Drives MediaPlayerEngine on Robolectric's ShadowMediaPlayer and records each callback name in
 * order. A path registered with media info prepares once the main looper is idled; an unregistered
 * path produces no callbacks and reports zero duration and position.
 */
package com.fenvaro.video.editor.player

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The music editor's player: a prepared source reports its duration in the editor's microseconds
 * and asks the editor to seek (onBuffering); a source that cannot be opened stays unprepared.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerEngineTest {
    /**
     * Callback names are appended in the order they are received; progress and seek callbacks are
     * not recorded.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : PlayerControl.PlayerCallback() {
        override fun onReady() { calls += "ready" }
        override fun onProgress(seeking: Boolean, position: Long) {}
        override fun onBuffering() { calls += "buffering" }
        override fun onSeek(seeking: Boolean, currentPosition: Long) {}
        override fun onEnd() { calls += "end" }
        override fun onRelease() { calls += "release" }
    }

    @Test
    fun preparedSourceReportsItsDurationInMicroseconds() = runBlocking {
        val path = "/music/song.mp3"
        // Registers a 5_000 ms duration with a preparation delay of 0 for this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(5_000, 0))
        val engine = MediaPlayerEngine(RuntimeEnvironment.getApplication())
        engine.dispatch(callback)
        engine.setSource(path)
        // Runs the tasks queued on the main looper so the prepare callbacks are delivered before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // Preparing triggers onBuffering only, and no onReady.
        assertEquals(listOf("buffering"), calls)
        // 5_000 ms times 1_000 gives 5_000_000 µs.
        assertEquals(5_000_000L, engine.duration)
    }

    @Test
    fun unopenableSourceStaysUnprepared() = runBlocking {
        val engine = MediaPlayerEngine(RuntimeEnvironment.getApplication())
        engine.dispatch(callback)
        // No media info is registered for this path, so the shadow player cannot open it.
        engine.setSource("/music/missing.mp3")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(calls.isEmpty())
        assertEquals(0L, engine.duration)
        // The position also stays at 0 when nothing was prepared.
        assertEquals(0L, engine.currentPositionMs)
    }
}
