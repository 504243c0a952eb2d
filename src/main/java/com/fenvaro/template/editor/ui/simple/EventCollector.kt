/*
 * Turns each export event into an action on the fragment: a start opens the export dialog,
 * progress updates it, an error closes it, a cancel schedules its automatic dismissal, and a
 * success goes to onExportProgress.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(private val fragment: SimpleTemplateFragment) : FlowCollector<ExportEvent> {
    override suspend fun emit(value: ExportEvent) {
        when (value) {
            is ExportEvent.ExportStarted -> {
                fragment.showExportDialog()
            }

            is ExportEvent.ExportCancelled -> {
                // exportDialog may be null, and then cancel and progress events do nothing.
                fragment.exportDialog?.scheduleAutoDismiss()
            }

            is ExportEvent.ExportError -> {
                fragment.dismissExportDialog()
            }

            is ExportEvent.ExportProgress -> {
                fragment.exportDialog?.showProgress(value.progress)
            }

            is ExportEvent.ExportSuccess -> {
                fragment.onExportProgress(value)
            }
        }
    }
}
