/*
 * Events an export can report: start, fractional progress, cancel, failure, or success carrying
 * the output file's details.
 */
package com.fenvaro.video.editor.controller

import android.net.Uri

sealed interface ExportEvent {
    data class Progress(val progress: Float) : ExportEvent
    data object Start : ExportEvent

    data object Cancel : ExportEvent

    data object Failure : ExportEvent
    /**
     * uri is nullable, so a success event may carry only a file path.
     */
    data class Success(
        val path: String,
        val newTitle: String,
        val dateTaken: Long,
        val uri: Uri?,
        val mime: String,
        val durationUs: Long,
        val size: Long,
        val rotation: Int

    ) : ExportEvent
}
