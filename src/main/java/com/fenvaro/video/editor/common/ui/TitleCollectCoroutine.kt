/*
 * Feeds each non-null key from the music effect view model to the fragment as its title; null keys
 * are skipped before collection.
 */
package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel
import kotlinx.coroutines.flow.filterNotNull

class TitleCollectCoroutine(
    private val musicEffectViewModel: MusicEffectViewModel,
    private val fragment: VideoEditorFragment
) {

    suspend fun collect() {
        musicEffectViewModel.key.filterNotNull().collect(TitleFlowCollector(fragment))
    }
}
