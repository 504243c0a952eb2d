/*
 * The permissions the simple template editor asks for to read the picked photos and videos: the
 * media permissions on Android 13 and later, external storage before. Asking again for granted ones
 * is answered at once by the system.
 */
package com.fenvaro.template.editor.ui.simple

import android.Manifest
import android.os.Build

object MediaPermissions {

    val hasPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
}
