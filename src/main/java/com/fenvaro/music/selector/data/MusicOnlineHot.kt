package com.fenvaro.music.selector.data

/** A song of the billboard list ("hot" in music.json) at position [order]. */
data class MusicOnlineHot(val id: Long, val order: Int)
