package com.fenvaro.video.editor.controller

import com.fenvaro.media.matrix.editor_v2.data.BGType

/**
 * Maps a stored background type (Background.bgType) to the engine's BGType (written for the
 * editor core); the stored numbers are the BGType ordinals. Unknown numbers give null.
 */
object BgTypeMapper {
    fun toBgType(type: Int): BGType? = BGType.values().getOrNull(type)
}
