/*
 * Where the template editors write their exports: a folder of the shared Movies directory, with
 * files named VID_yyyyMMdd_HHmmss.mp4.
 */
package com.fenvaro.template.editor.utils

import android.os.Environment
import java.io.File

object EditorFileManager {

    private const val FOLDER = "VideoEditor"

    /** The export folder (not created here). */
    @JvmStatic
    val outputDirectory: String
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), FOLDER).absolutePath

    /** A new export path in [outputDirectory], named after the current time; the folder is created. */
    @JvmStatic
    fun newOutputFilePath(): String {
        val dir = File(outputDirectory).apply { mkdirs() }
        val name = DateFormatUtils.formatDate(System.currentTimeMillis(), "'VID'_yyyyMMdd_HHmmss")
        return File(dir, "$name.mp4").absolutePath
    }
}
