package ui.helpers

import android.app.Dialog
import android.view.Window

/** The callers' object name for the dialog-window helpers in DialogWindows.kt. */
object DialogWindows {
    @JvmStatic
    fun applyBottomSheetWindow(dialog: Dialog, window: Window?) = dialog.applyBottomSheetWindow(window)
}
