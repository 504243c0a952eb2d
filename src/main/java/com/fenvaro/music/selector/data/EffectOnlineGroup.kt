package com.fenvaro.music.selector.data

/** A group of sound effects in app_audio_effect.json; [sortIndex] is its position in the file. */
data class EffectOnlineGroup(
    val id: Long,
    val name: String,
    val icon: String = "",
    var sortIndex: Int = 0,
)
