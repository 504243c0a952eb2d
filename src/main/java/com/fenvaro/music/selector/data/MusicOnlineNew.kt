package com.fenvaro.music.selector.data

/** A song of the recently updated list ("new" in music.json) at position [order]. */
data class MusicOnlineNew(val id: Long, val order: Int)
