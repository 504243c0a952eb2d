/*
 * Records a downloaded music id with a timestamp that defaults to the current epoch milliseconds.
 */
package com.fenvaro.music.selector.data

data class MusicOnlineDownloaded(
    val id: Long,
    val time: Long = System.currentTimeMillis(),
) {
}
