package com.fenvaro.template.editor.data

/**
 * One bar of an audio line's waveform: its height as a fraction (0..1) and whether it lies in the
 * selected (played or kept) part ([isSelect]).
 */
data class AudioData(
    val amplitude: Float,
    var isSelect: Boolean = false,
)
