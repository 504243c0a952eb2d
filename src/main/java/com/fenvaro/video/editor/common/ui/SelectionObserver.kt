/*
 * Feeds the view model's state flow into a SelectionCollector; the call suspends for as long as
 * collection runs.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel

suspend fun MusicEffectViewModel.SelectionObserver(fragment: VideoEditorFragment) {
    state.collect(SelectionCollector(fragment))
}
