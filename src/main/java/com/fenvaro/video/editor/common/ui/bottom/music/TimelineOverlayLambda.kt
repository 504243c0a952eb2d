/*
 * Returns a suspend block that collects playbackViewModel.musicEffect into a
 * TimelineOverlayCollector bound to this fragment.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

import kotlinx.coroutines.CoroutineScope

internal fun MusicBottomFragment.TimelineOverlayLambda(): suspend CoroutineScope.() -> Unit = {
    this@TimelineOverlayLambda.playbackViewModel.musicEffect.collect(TimelineOverlayCollector(this@TimelineOverlayLambda))
}
