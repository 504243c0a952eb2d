/*
 * Holds online music groups, tracks, optional hot and new id lists, and a version code.
 */
package com.fenvaro.music.selector.data

data class MusicOnlineConfig(
    val groups: List<MusicOnlineGroup>,
    val music: List<MusicOnline>,
    val hot: List<Long>? = null,
    val new: List<Long>? = null,
    val versionCode: Float
)
