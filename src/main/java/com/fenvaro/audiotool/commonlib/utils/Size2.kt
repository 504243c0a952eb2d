package com.fenvaro.audiotool.commonlib.utils

import java.io.Serializable

/** A picture size in pixels (a video's original or output size). */
data class Size2(val width: Int, val height: Int) : Serializable {
    /** As the size pickers show it, e.g. "1280x720". */
    fun toDisplayString(): String = "${width}x$height"
}
