/*
 * Suspend contract for a low-level player: setting a source, seeking, waiting on ready, seek and
 * completion states, stop, release, focus, volume and callback dispatch. PlayerCallback instances
 * compare by a random token rather than by reference.
 */
package com.fenvaro.video.editor.player

import java.util.UUID

/**
 *
 * @ClassName:      PlayerControl
 * @Description:    Suspend interface describing low level player operations.
 */
interface PlayerControl {

    suspend fun setSource(source: String)

    suspend fun seekTo(position: Long)
    suspend fun awaitSeekComplete(position: Long)
    suspend fun awaitReady()
    suspend fun awaitCompletion()
    suspend fun stopSuspend()
    suspend fun releaseSuspend()
    suspend fun requestFocusSuspend()
    suspend fun setVolume(volume: Float)
    suspend fun dispatch(callback: PlayerCallback)

    val duration: Long

    abstract class PlayerCallback {
        /**
         * Each instance draws its own token, so two separately created callbacks are never equal.
         * Only an object carrying the same token matches in list lookups and removal.
         */
        val token: UUID = UUID.randomUUID()

        // Names as MediaPlayerEngine calls them and MusicEditFragment implements them.
        abstract fun onReady()
        abstract fun onProgress(seeking: Boolean, position: Long)
        abstract fun onBuffering()
        abstract fun onSeek(seeking: Boolean, currentPosition: Long)
        abstract fun onEnd()
        abstract fun onRelease()

        override fun equals(other: Any?): Boolean {
            return other is PlayerCallback && token == other.token
        }

        override fun hashCode(): Int {
            return token.hashCode()
        }
    }
}
