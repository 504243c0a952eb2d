/*
 * Turns a picked file's Uri into a file path: a file Uri's own path, the path a media store row
 * names, or else a copy of the content in the app's cache (for providers that name no file).
 */
package com.fenvaro.template.editor.utils

import android.content.Context
import android.net.Uri
import playback.MediaFileUtils

object UriPathUtils {

    fun getPathFromUri(context: Context, uri: Uri?): String? = MediaFileUtils.getPath(context, uri)
}
