package com.fenvaro.media.matrix.editor_v2.data

/** A part of a clip (source times in microseconds) played at its own speed. */
data class SpeedRange(
    val startTime: Long,
    val endTime: Long,
    val speed: Float
)
