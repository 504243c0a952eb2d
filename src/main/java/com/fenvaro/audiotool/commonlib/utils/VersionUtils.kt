package com.fenvaro.audiotool.commonlib.utils

import android.os.Build

/** Android version checks of the audio and video tools. */
object VersionUtils {
    @JvmStatic fun isQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    @JvmStatic fun isAndroidQ(): Boolean = isQOrLater()
    @JvmStatic fun isAtLeastQ(): Boolean = isQOrLater()
    @JvmStatic fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
