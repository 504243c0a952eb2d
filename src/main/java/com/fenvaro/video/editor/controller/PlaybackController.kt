package com.fenvaro.video.editor.controller

import kotlinx.coroutines.flow.StateFlow

/**
 * The editor's transport (written for the editor core): play, pause, seek and scrubbing over the
 * project the VideoEditor holds, and the playback state the screens show.
 */
class PlaybackController(private val editor: VideoEditor) {

    sealed interface PlaybackState {
        /** Nothing plays (paused, stopped, or before the first play). */
        data object Idle : PlaybackState
        data object Playing : PlaybackState
        /** The project has just been loaded (a draft restored or media added). */
        data object EditorStateLoaded : PlaybackState
        /** Playback ran to the end. */
        data object Completed : PlaybackState
    }

    val state: StateFlow<PlaybackState> get() = editor.playbackState
    val positions: StateFlow<PlaybackPosition> get() = editor.playbackPositions

    val isPlaying: Boolean get() = editor.isPlaying
    val currentPosition: Long get() = editor.currentPosition
    val duration: Long get() = editor.duration

    private var resumeAfterSeek = false

    fun play() = editor.play()

    fun pause() = editor.pause()

    fun toggle() = if (isPlaying) pause() else play()

    fun seekTo(timeUs: Long) = editor.seekTo(timeUs)

    /** Starts a drag of the playhead: playback pauses and resumes at endSeek. */
    fun startSeek() {
        resumeAfterSeek = isPlaying
        if (resumeAfterSeek) pause()
    }

    /** Moves the playhead while dragging. */
    fun scrub(timeUs: Long) = editor.seekTo(timeUs)

    fun endSeek() {
        if (resumeAfterSeek) play()
        resumeAfterSeek = false
    }

    /** The same drag start, under the name the panels use. */
    fun beginSeek() = startSeek()

    /** Shows the frame at timeUs while dragging (no resume). */
    fun seekPreview(timeUs: Long) = scrub(timeUs)

    /** Starts (or resumes) playback; nothing plays while the panel has made playback unplayable. */
    fun start() {
        if (playable) play()
    }

    fun resume() = start()

    /** False while a panel (recording a voice-over) holds playback back. */
    var playable: Boolean = true
        private set

    fun setPlayable(playable: Boolean) {
        this.playable = playable
        if (!playable) pause()
    }
}
