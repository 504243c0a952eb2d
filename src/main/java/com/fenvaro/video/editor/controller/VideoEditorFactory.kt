/*
 * Hands out the default VideoEditor, a new DefaultVideoEditor on every call.
 */
package com.fenvaro.video.editor.controller

import android.content.Context

object VideoEditorFactory {
    fun createEditor(context: Context): VideoEditor {
        return DefaultVideoEditor(context)
    }
}
