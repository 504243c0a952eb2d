/*
 * Starts a video export from the editor fragment. It logs an analytics event with the output size,
 * builds the output parameters with the app brand name, and hands them to the editor controller.
 */
package com.fenvaro.video.editor.common.ui

import android.util.Pair
import android.util.Size
import app.layer.OutputParameter

class ExportVideoCoroutine(
    private val fragment: VideoEditorFragment,
    private val size: Size,
    private val frameRate: Int,
    private val format: String
) {

    suspend fun exportVideo() {
        val context = fragment.requireContext()

        // The size label reads width × height, so a 1920 by 1080 size is logged as "1920 × 1080".
        fragment.uiExtension.trackEvent(
            context,
            "export_video",
            Pair("export_size", "${size.width} × ${size.height}")
        )

        val outputParameter = OutputParameter(size, frameRate, format).apply {
            appBrandName = fragment.configs.appBrandName
            defaultStickerSize = 300
        }

        fragment.editorController.exportVideo(outputParameter)
    }
}
