package com.fenvaro.music.selector.data

/**
 * One bar of a song row's waveform: its height as a fraction (0..1) and whether playback has
 * passed it ([isSelect], drawn in the played colour).
 */
data class MusicAudioData(
    val amplitude: Float,
    var isSelect: Boolean = false,
)
