package com.fenvaro.video.editor.common.ui.bottom.music

internal class OverlayFlowLaunchCollector(
    private val fragment: MusicBottomFragment
) {
    /**
     * Suspends while commands keep arriving; cancel the coroutine to stop collecting.
     */
    internal suspend fun observe() {
        fragment.editorViewModel.musicEditor().commandFlow().collect(
            OverlayStateCollector(fragment)
        )
    }
}
