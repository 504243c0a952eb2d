package com.fenvaro.music.selector.ui.online

import com.fenvaro.music.selector.data.MusicOnlineGroup

/** State of the online group strip: loading, failed, or the groups to show. */
sealed interface LikeEvent {
    data object Loading : LikeEvent
    data object Error : LikeEvent
    data class Success(val data: List<MusicOnlineGroup>) : LikeEvent
}
