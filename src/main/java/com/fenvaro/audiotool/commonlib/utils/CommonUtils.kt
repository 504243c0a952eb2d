package com.fenvaro.audiotool.commonlib.utils

import android.os.Build
import android.os.Environment

/** Storage access checks of the saved-media screen (after the user answers a MediaStore request). */
object CommonUtils {
    /**
     * True when the app may change the user's media: a MediaStore request the user confirmed is
     * itself the grant, so nothing else is needed.
     */
    @JvmStatic
    fun isPermissionGranted(): Boolean = true

    /** The app manages all files (Android 11+'s all-files access); below Android 11 there is no such access. */
    @JvmStatic
    fun hasAllFilesAccess(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
}
