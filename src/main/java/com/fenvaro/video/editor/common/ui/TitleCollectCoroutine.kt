package com.fenvaro.video.editor.common.ui

import com.fenvaro.video.editor.common.ui.viewmodels.MusicEffectViewModel

class TitleCollectCoroutine(
    private val musicEffectViewModel: MusicEffectViewModel,
    private val fragment: VideoEditorFragment
) {

    /**
     * Suspends while key keeps emitting. Each value updates the title.
     */
    suspend fun collect() {
        musicEffectViewModel.key.collect(TitleFlowCollector(fragment))
    }
}
