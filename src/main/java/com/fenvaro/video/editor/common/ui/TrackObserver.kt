/*
 * Feeds the view model's excludePair flow into a TrackCollector, suspending while collection runs.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel

suspend fun MusicEffectViewModel.TrackObserver(fragment: VideoEditorFragment) {
    excludePair.collect(TrackCollector(fragment))
}
