package com.fenvaro.music.selector.data

/** app_audio_effect.json: effect groups, the effects and the config version. */
data class EffectOnlineConfig(
    val groups: List<EffectOnlineGroup>,
    val audios: List<EffectOnline>,
    val versionCode: Float,
)
