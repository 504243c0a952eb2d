package com.fenvaro.audiotool.commonlib.utils

/** The same check as [VersionUtils], under the name some callers use. */
object VersionUtil {
    @JvmStatic fun isQOrLater(): Boolean = VersionUtils.isQOrLater()
}
