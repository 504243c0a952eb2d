/*
 * Collects the fragment's playback tracker events into a RecordingStateCollector, suspending while
 * that collection runs.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

internal class ObserveFragmentStateCollector(
    private val fragment: MusicBottomFragment
) {
    suspend fun observe() {
        fragment.playbackTracker.events.collect(
            RecordingStateCollector(fragment)
        )
    }
}
