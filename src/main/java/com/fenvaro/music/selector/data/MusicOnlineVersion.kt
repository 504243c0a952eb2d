package com.fenvaro.music.selector.data

/** music_version.json / app_audio_effect_version.json: the version of the full config. */
data class MusicOnlineVersion(val versionCode: Float)
