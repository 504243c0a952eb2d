/*
 * Stand-in for the player type of the old native libfenvaro-editor engine (not available): the
 * listener interfaces a player wrapper (videotoolbase EditorVideoPlayer) registers with the
 * editor. MusicEvent, the engine's playback controls, is a VideoPlayer.
 */
package com.fenvaro.media.matrix.video.player

interface VideoPlayer {
    /** Told when a source is prepared (a state listener; also registered for seeks). */
    interface OnPreparedListener : MusicEvent.DownloadFailed, MusicEvent.DownloadStarted {
        fun onPrepared2(player: VideoPlayer?)
    }

    interface OnCompletionListener : MusicEvent.DownloadFailed {
        fun onCompletion(player: VideoPlayer?)
    }

    interface OnErrorListener : MusicEvent.DownloadCompleted {
        fun onError(player: VideoPlayer?, what: Int, extra: Int): Boolean
    }

    interface OnProgressListener : MusicEvent.ModelUpdated
}
