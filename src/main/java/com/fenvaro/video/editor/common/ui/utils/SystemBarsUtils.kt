/*
 * Hides or shows the soft keyboard (the IME insets type) through the insets controller for the
 * activity's window and editView.
 */
package com.fenvaro.video.editor.common.ui.utils

import android.app.Activity
import android.view.View
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

fun Activity.hideSystemBars(editView: View) {
    // 使用 WindowInsetsController
    WindowCompat.getInsetsController(window, editView).let {
        it.hide(WindowInsetsCompat.Type.ime())
    }
}

fun Activity.showSystemBars(editView: View) {
    // 使用 WindowInsetsController
    WindowCompat.getInsetsController(window, editView).let {
        it.show(WindowInsetsCompat.Type.ime())
    }
}
