/*
 * Models what an export can report as a closed set of events: start, progress, success with output
 * details, cancellation and failure.
 */
package com.fenvaro.template.editor.ui.simple

import android.net.Uri

/**
 * Because the interface is sealed, a when over these events can cover every case without an else
 * branch.
 */
sealed interface ExportEvent {
    data object ExportStarted : ExportEvent {
        override fun toString(): String = "Start"
    }

    data class ExportSuccess(
        val path:String,
        val title:String,
        val mime:String,
        val uri: Uri?,
    ) : ExportEvent {
        override fun toString(): String = "Success(path=$path, title=$title, mime=$mime, uri=$uri)"
    }

    data object ExportCancelled : ExportEvent {
        override fun toString(): String = "Cancel"
    }
    /**
     * Carries no cause, so a listener learns only that the export failed.
     */
    data object ExportError : ExportEvent {
        override fun toString(): String = "Failure"
    }
    data class ExportProgress(val progress:Float) : ExportEvent {
        override fun toString(): String = "Progress(progress=$progress)"
    }
}
