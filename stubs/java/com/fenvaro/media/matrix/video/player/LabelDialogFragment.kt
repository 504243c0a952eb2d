/*
 * Stand-in for the player of the old native libfenvaro-editor engine (not available): a
 * MusicEvent that draws into a CoGLSurfaceView and takes listeners.
 */
package com.fenvaro.media.matrix.video.player

import com.fenvaro.media.matrix.video.editor.CoGLSurfaceView

interface LabelDialogFragment : MusicEvent {
    fun setSurfaceView(surfaceView: CoGLSurfaceView)
    fun addStateListener(listener: MusicEvent.DownloadFailed)
    fun addProgressListener(listener: MusicEvent.ModelUpdated)
    fun addSeekListener(listener: MusicEvent.DownloadStarted)
    fun addErrorListener(listener: MusicEvent.DownloadCompleted)
}
