package com.fenvaro.music.selector.ui.effect

import com.fenvaro.music.selector.data.EffectOnlineGroup

/** State of the effect groups: loading, or the groups to show as tabs. */
sealed interface ClipIdFilter {
    data object Loading : ClipIdFilter
    data class Result(val data: List<EffectOnlineGroup>) : ClipIdFilter
}
