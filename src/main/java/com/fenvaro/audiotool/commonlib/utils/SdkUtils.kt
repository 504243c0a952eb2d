package com.fenvaro.audiotool.commonlib.utils

import android.os.Build

/** Checks of the device's Android release. */
object SdkUtils {
    @JvmStatic
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

/** True on Android 10 (Q) and later, where MediaStore takes RELATIVE_PATH and IS_PENDING. */
fun isAndroidQOrLater(): Boolean = SdkUtils.isAtLeastQ()
