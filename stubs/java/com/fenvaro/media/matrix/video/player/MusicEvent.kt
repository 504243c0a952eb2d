/*
 * Stand-in for the player interface of the old native libfenvaro-editor engine (not available):
 * the playback controls CoVideoEditor forwards, and its listener types.
 */
package com.fenvaro.media.matrix.video.player

interface MusicEvent : VideoPlayer {
    fun start()
    fun prepare()
    fun seekTo(msec: Long)
    fun seekToExact(msec: Long)
    fun reset()
    fun pause()
    fun isPlaying(): Boolean
    fun stop()
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun resume()

    /** Brackets a seek made of several seekTo calls (nothing to do without the engine). */
    fun startSeek() {}
    fun endSeek() {}

    /** Moves the playhead to [msec]. */
    fun setPosition(msec: Long) = seekTo(msec)

    /** State listener. */
    interface DownloadFailed
    /** Progress listener. */
    interface ModelUpdated
    /** Seek listener. */
    interface DownloadStarted
    /** Error listener. */
    interface DownloadCompleted
}
