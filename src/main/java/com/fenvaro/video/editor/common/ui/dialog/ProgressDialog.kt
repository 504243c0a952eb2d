/*
 * Shows the dialog_progress layout in a dialog that the back key and outside taps cannot cancel,
 * with its window widened to the full screen width and sized to the content's height.
 */
package com.fenvaro.video.editor.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.fenvaro.covideoeditor.common.util.utils.LogUtils
import com.fenvaro.video.editor.common.ui.LayoutIds

class ProgressDialog(context: Context) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debug(TAG, "onCreate")
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(LayoutIds.dialog_progress)

        // With no window attached, the layout is still set but the width and height are left at
        // the theme's values.
        val window = window ?: return
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The attributes are assigned back because changing the returned object alone does not
        // update the window.
        window.attributes = params
    }

    companion object {
        private const val TAG = "ProgressDialog"
    }
}
