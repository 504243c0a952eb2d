/*
 * Turns the composite engine's export callbacks into ExportEvent values on the editor's export
 * flow. Each emission is launched in the editor's scope, so the callback itself returns at once.
 * Cancel and error first delete the partial output file. Completion refreshes the engine,
 * reapplies the canvas size and scans the file before it reports success.
 */
package com.fenvaro.video.editor.controller

import android.media.MediaScannerConnection
import com.fenvaro.media.matrix.editor_v2.callback.CompositeCallback
import java.io.File
import kotlinx.coroutines.launch

/**
 * exportPath names the file that is deleted on cancel or error and scanned on completion, and
 * isGif picks the reported MIME type.
 */
class ExportCompositeCallback(
    val editor: AbsVideoEditor,
    val exportPath: String,
    val isGif: Boolean,
    val title: String?,
    val dateTaken: Long
) : CompositeCallback {
    override fun onCompositeCancel() {
        editor.scope.launch {
            try {
                // The delete runs before the emit, so Cancel follows the removal; an exception is
                // only printed and does not stop the event.
                File(exportPath).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            editor.exportEventFlow.emit(ExportEvent.Cancel)
        }
    }

    // Restores the components and canvas size, then registers the exported file with the media store
    override fun onCompositeCompleted() {
        // engine.refresh runs once per sticker component, and an empty list skips it.
        for (component in editor.stickerList) {
            editor.engine.refresh()
        }
        editor.applyCanvasSize(editor.engine.getVideoState().renderSize)
        // Success is emitted from the scan callback so it can carry the media store uri; both
        // trailing sizes are zero.
        MediaScannerConnection.scanFile(editor.context, arrayOf(exportPath),null) { path, uri ->
            val mime = if (isGif) {
                "image/gif"
            } else {
                "video/mp4"
            }
            editor.scope.launch {
                editor.exportEventFlow.emit(
                    ExportEvent.Success(
                        exportPath,
                        title!!,
                        dateTaken,
                        uri,
                        mime,
                        editor.duration,
                        0, 0
                    )
                )
            }
        }
    }

    override fun onCompositeError(msg: String) {
        editor.scope.launch {
            try {
                File(exportPath).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            editor.exportEventFlow.emit(ExportEvent.Failure)
        }
    }

    override fun onCompositeProgress(progress: Int) {
        editor.scope.launch {
            // The engine reports a percentage; dividing by 100f gives a fraction, so 50 becomes
            // 0.5f.
            editor.exportEventFlow.emit(ExportEvent.Progress(progress / 100f))
        }
    }

    override fun onCompositeStart() {
        editor.scope.launch {
            // Opens the observers' export dialog, then starts it from an empty progress value
            // before any engine progress arrives.
            editor.exportEventFlow.emit(ExportEvent.Start)
            editor.exportEventFlow.emit(ExportEvent.Progress(0f))
        }
    }
}
