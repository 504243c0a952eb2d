package com.fenvaro.music.selector.data

/**
 * One sound effect of app_audio_effect.json. [duration] is in microseconds, [fileSize] in bytes;
 * [path] and [cover] are relative to the effect server; [groupId] is its EffectOnlineGroup.
 */
data class EffectOnline(
    val id: Long,
    val title: String,
    val path: String = "",
    val cover: String = "",
    val duration: Long = 0,
    val fileSize: Long = 0,
    val groupId: Long = 0,
)
