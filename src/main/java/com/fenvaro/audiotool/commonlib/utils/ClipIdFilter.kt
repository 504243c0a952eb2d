package com.fenvaro.audiotool.commonlib.utils

import android.content.Context
import android.net.Uri
import display.DensityUtils
import java.io.File

/** Output names and paths of the tools' saved files. */
object ClipIdFilter {
    /** The folder basePath/relativePath, e.g. <storage>/Movies/VideoEditor/VideoCutter. */
    @JvmStatic
    fun buildDir(basePath: String, relativePath: String): File = File(basePath, relativePath)

    /**
     * A file name, without extension, that is free in dirPath: title itself, else title(1),
     * title(2), ... until dirPath/<name>.<postfix> does not exist.
     */
    @JvmStatic
    fun getAvailableFileName(dirPath: String, title: String, postfix: String): String {
        var name = title
        var n = 1
        while (File(dirPath, "$name.$postfix").exists()) {
            name = "$title($n)"
            n++
        }
        return name
    }

    /** The file path behind a file:// uri, or the DATA column of a content:// uri; null if none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? = DensityUtils.getPath(context, uri)
}
