/*
 * Shows the progress dialog if it is hidden, then writes a percentage into its label and circular
 * indicator; repeated calls only update the views.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.video.editor.common.ui.R
import com.google.android.material.progressindicator.CircularProgressIndicator

suspend fun progressUpdateJob(
    progressDialog: AlertDialog,
    progress: Int,
) {
    if (!progressDialog.isShowing) {
        progressDialog.show()
    }
    // For progress 42 the label reads "42%" and the indicator is set to 42; a view that is not
    // found is skipped by the safe call.
    progressDialog.findViewById<AppCompatTextView>(R.id.pid_text)?.text =
        "$progress%"
    progressDialog.findViewById<CircularProgressIndicator>(R.id.result_progress)?.progress =
        progress
}
