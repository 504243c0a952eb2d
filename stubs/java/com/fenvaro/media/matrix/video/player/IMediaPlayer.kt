/*
 * Stand-in for the player interface of the old native libfenvaro-editor engine (not available):
 * the callbacks an audio player reports to (videotoolbase VideoPlayer registers them).
 */
package com.fenvaro.media.matrix.video.player

interface IMediaPlayer {
    interface OnSeekCompleteListener {
        fun onSeekComplete(mediaPlayer: IMediaPlayer?) {}
    }

    interface OnPreparedListener {
        fun onPrepared(mediaPlayer: IMediaPlayer?)
    }

    interface OnCompletionListener {
        fun onCompletion(mediaplayer: IMediaPlayer?)
    }

    interface OnErrorListener {
        fun onError(mediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean
    }
}
