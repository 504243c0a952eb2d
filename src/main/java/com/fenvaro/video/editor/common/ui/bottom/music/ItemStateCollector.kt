/*
 * Collects the fragment's path-change flow into a PathChangeCollector, suspending while the flow
 * runs.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

class ItemStateCollector(private val fragment: MusicRecordFragment) {

    suspend operator fun invoke() {
        fragment.playerViewModelOf.pathChanges().collect(PathChangeCollector(fragment))
    }
}
