package com.fenvaro.music.selector.data

/**
 * One song of the music server's music.json. [duration] is in seconds, [size] in bytes; [url]
 * and [cover] are relative to the music server; [group] is the id of its MusicOnlineGroup and
 * [tag] its category tag.
 */
data class MusicOnline(
    val id: Long,
    val title: String,
    val author: String = "",
    val cover: String = "",
    val url: String = "",
    val duration: Int = 0,
    val size: Long = 0,
    val license: String? = null,
    val group: Long = 0,
    val tag: String = "",
)
