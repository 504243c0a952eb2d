/*
 * Suspends while collecting the view model's refresh flow, redrawing the element editor on each
 * emission.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel

suspend fun MusicEffectViewModel.RefreshObserver(fragment: VideoEditorFragment) {
    refresh.collect(InvalidateCollector(fragment))
}
