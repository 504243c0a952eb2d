/*
 * Receives the export's start, progress as a duration in ms, output path or error.
 */
package com.fenvaro.media.matrix.video.editor

/** Export events of CoVideoEditor. */
interface ExportListener {
    fun onExportStart()
    fun onExportProgress(durationMS: Long)
    fun onExportSuccess(path: String)
    fun onExportError(msg: String)
}
