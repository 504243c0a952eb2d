/*
 * Wraps a native editor that is reached through a long handle. The constructor loads the native
 * library, creates an editor or takes a given handle, and gets player, render and render-processor
 * handles from it, throwing if any comes back as -1. Playback calls and listener registration go
 * straight to the player. Per-source edits go to native calls keyed by the source id, and canvas
 * edits are followed by a redraw request on the attached surface view. The object registers itself
 * as the native export listener and re-posts each export callback to the main thread, and destroy
 * releases the player before the native editor.
 */
package com.fenvaro.media.matrix.video.editor

import android.os.Handler
import android.os.Looper
import color.ColorInfo
import com.fenvaro.media.matrix.video.player.LabelDialogFragment
import com.fenvaro.media.matrix.video.player.MusicEvent
import com.fenvaro.media.matrix.video.player.VideoPlayerV2
import com.fenvaro.media.matrix.video.player.VideoRender
import com.fenvaro.media.matrix.video.proc.algorithm.Canvas
import processor.RenderProcessor

/**
 * Passing an existing handle shares that native editor, while the default of -1 means a new one is
 * created.
 */
class CoVideoEditor(handle: Long = -1) : MusicEvent, ExportListener {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val sourceMap = mutableMapOf<Any, Any>()
    private val sourceList = mutableListOf<Any>()
    private var editorHandle = -1L
    var exportListener: ExportListener? = null
    private var surfaceView: CoGLSurfaceView? = null
    private val sources = mutableListOf<Source>()


    private val player: LabelDialogFragment
    val render: VideoRender
    private val renderProcessor2: RenderProcessor

    companion object {}


    init {
        // The library must be loaded before any external function below runs.
        System.loadLibrary("fenvaro-editor")
        editorHandle = if(handle == -1L) createEditor() else handle
        if (editorHandle == -1L) {
            throw  IllegalStateException("Can not create Editor")
        }
        var playerHandle = getPlayer(editorHandle)
        if (playerHandle == -1L) {
            throw  IllegalStateException("Editor can not get Player")
        }
        player = VideoPlayerV2(playerHandle)
        playerHandle = getRender(editorHandle)
        if (playerHandle == -1L) {
            throw  IllegalStateException("Editor can not get Render")
        }
        render = VideoRender(playerHandle)
        playerHandle = getRenderProcessor(editorHandle)
        if (playerHandle == -1L) {
            throw  IllegalStateException("Editor can not get RenderProcessor")
        }
        renderProcessor2 = RenderProcessor(playerHandle)

        // This registers the editor object itself with native code, so setting exportListener
        // later needs no further native call.
        setExportListener(editorHandle, this)
    }

    fun setSurfaceView(surfaceView: CoGLSurfaceView) {
        this.surfaceView = surfaceView
    }

    fun setAspectRatio(widthRatio: Int, heightRatio: Int) {
        surfaceView?.setAspectRatio(widthRatio, heightRatio)
    }

    fun addSource(source: Source) {
        addDataSource(editorHandle, source.url, source.sourceId)
    }

    fun findCanvas(sourceId: String) : Canvas ?{
        val canvasHandle = getCanvas(editorHandle, sourceId)
        // A result of -1 means there is no canvas for that id, and the flip, rotate and color
        // methods then do nothing.
        return if (canvasHandle == -1L) {
            null
        } else {
            Canvas(canvasHandle)
        }
    }

    fun removeSource(source: Source) {
        // The lock is on the class object, so removals are serialized across every editor
        // instance, not only this one.
        synchronized(CoVideoEditor::class.java) {
            for (item in sources) {
                if (item.sourceId == source.sourceId) {
                    // Breaking right after remove stops iteration over the changed list, so only
                    // the first entry with a matching id is removed.
                    sources.remove(item)
                    break
                }
            }
            // The native removal runs whether or not a matching entry was found in sources.
            removeDataSource(editorHandle, source.url, source.sourceId)
        }
    }

    fun setSourceSpeed(sourceId: String, speed: Float) {
        setSpeed(editorHandle, sourceId, speed)
    }

    fun setSourceVolume(sourceId: String, volume: Float) {
        setVolume(editorHandle, sourceId, volume)
    }

    fun setSourceFlip(sourceId: String, flipType: Int) {
        val canvas = findCanvas(sourceId)
        canvas?.apply {
            setFlip(flipType)
            // VideoEditorView sets render-when-dirty mode, so this request is what makes the
            // change show. With no surface view attached, nothing is redrawn.
            surfaceView?.requestRender()
        }
    }

    fun rotateSource(sourceId: String, rotate: Int) {
        val canvas = findCanvas(sourceId)
        canvas?.apply {
            setRotation(rotate)
            surfaceView?.requestRender()
        }
    }

    fun setSourceColor(sourceId: String, color: ColorInfo) {
        val canvas = findCanvas(sourceId)
        canvas?.apply {
            setColor(color, color)
            surfaceView?.requestRender()
        }
    }

    fun destroy() {
        // The player is released before the native editor it was obtained from.
        if (player is VideoPlayerV2) {
            player.release()
        }
        release(editorHandle)
    }


    override fun start() {
        player.start()
    }

    override fun prepare() {
        player.prepare()
    }

    override fun seekTo(msec: Long) {
        player.seekTo(msec)
    }

    override fun seekToExact(msec: Long) {
        player.seekToExact(msec)
    }

    override fun reset() {
        player.reset()
    }

    override fun pause() {
        player.pause()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun stop() {
        player.stop()
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    override fun getDuration(): Long {
        return player.getDuration()
    }

    /**
     * This gives VideoEditorView the player so it can hand the surface view to it.
     */
    fun getPlayer2(): LabelDialogFragment {
        return player
    }

    override fun resume() {
        player.resume()
    }

    fun addStateListener(stateListener: MusicEvent.DownloadFailed) {
        player.addStateListener(stateListener)
    }

    fun addProgressListener(progressListener: MusicEvent.ModelUpdated) {
        player.addProgressListener(progressListener)
    }

    fun addSeekListener(seekListener: MusicEvent.DownloadStarted) {
        player.addSeekListener(seekListener)
    }

    fun addErrorListener(errorListener: MusicEvent.DownloadCompleted) {
        player.addErrorListener(errorListener)
    }


    //  -------- start native interface -----

    private external fun createEditor(): Long

    private external fun getPlayer(handle: Long): Long

    private external fun getRender(handle: Long): Long

    private external fun getRenderProcessor(handle: Long): Long

    private external fun addDataSource(handle: Long, path: String, sourceId: String)

    private external fun removeDataSource(handle: Long, path: String, sourceId: String)

    private external fun release(handle: Long)

    private external fun setExportListener(handle: Long, exportListener: ExportListener)

    private external fun setSpeed(handle: Long, sourceId: String, speed: Float)

    private external fun setVolume(handle: Long, sourceId: String, volume: Float)

    private external fun getCanvas(handle: Long, sourceId: String): Long

    // -------- end native interface -----

    // -------- export listener ---------

    override fun onExportError(msg: String) {
        // Inside apply, the listener is the innermost receiver, so the posted call reaches the
        // listener and not this method. The listener captured here is used even if exportListener
        // changes before the post runs.
        exportListener?.apply {
            // Posting runs the listener on the main thread, whatever thread invoked this callback.
            mainHandler.post {
                onExportError(msg)
            }
        }
    }

    /**
     * This uses the same main-thread hand-off, and when no listener is set the progress value is
     * dropped.
     */
    override fun onExportProgress(durationMS: Long) {
        exportListener?.apply {
            mainHandler.post {
                onExportProgress(durationMS)
            }
        }
    }

    override fun onExportStart() {
        exportListener?.apply {
            mainHandler.post {
                onExportStart()
            }
        }
    }

    override fun onExportSuccess(path: String) {
        exportListener?.apply {
            mainHandler.post {
                onExportSuccess(path)
            }
        }
    }

    // -------- end export listener--------
}
