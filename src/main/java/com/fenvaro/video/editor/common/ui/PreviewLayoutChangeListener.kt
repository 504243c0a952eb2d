/*
 * Applies a pending preview layout once, after the next layout pass of the view it is attached to.
 */
package com.fenvaro.video.editor.common.ui

import android.view.View
import jalnetro.EmptyCommand
import app.layer.Canvas2

class PreviewLayoutChangeListener(
    private val fragment: VideoEditorFragment,
    private val command: EmptyCommand
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first makes it fire only once, so later layout passes do not reapply the
        // same command.
        v.removeOnLayoutChangeListener(this)
        fragment.applyPreviewLayout(command.data as Canvas2)
    }
}
