/*
 * Builds the primary dialog from CommonDialogs with the fragment's context, so invoke throws if
 * the fragment is not attached.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import androidx.appcompat.app.AlertDialog
import com.fenvaro.video.editor.common.ui.dialog.CommonDialogs

internal class CreateProgressDialogCoroutine(
    private val fragment: MusicRecordFragment
) {
    fun invoke(): AlertDialog {
        return CommonDialogs.createPrimaryDialog(fragment.requireContext())
    }
}
