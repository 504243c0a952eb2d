package com.fenvaro.video.editor.common.ui.ext

import android.webkit.MimeTypeMap
import app.layer.MediaClip2

/**
 * The clip's media type from its file name ("video/mp4", "image/png", ...); a photo clip whose
 * extension is unknown is "image/(any)", any other clip "video/(any)".
 */
fun MediaClip2.getMimeType(): String {
    val ext = path.substringAfterLast('.', "").lowercase()
    val known = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    return when {
        known != null && (known.startsWith("image/") || known.startsWith("video/")) -> known
        sourceType == MediaClip2.TYPE_PHOTO -> "image/(any)"
        else -> "video/(any)"
    }
}
