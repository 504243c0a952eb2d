package com.fenvaro.audiotool.commonlib.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands a saved file to another app (the saved-media screen's "open"). */
object IntentUtils {
    /** How the file is offered: [def] asks the system to view it. */
    enum class Type { def }

    /**
     * Starts a chooser titled [title] over an ACTION_VIEW of [uri] with [mimeType], with read access
     * granted. Returns false when no app can take it.
     */
    @JvmStatic
    fun open(context: Context, uri: Uri, mimeType: String?, type: Type, title: String): Boolean {
        val view = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(view, title)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(chooser)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
