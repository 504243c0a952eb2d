/*
 * Collects the fragment's recording results into a TrimRangeHandler, suspending while the flow
 * runs.
 */
package com.fenvaro.video.editor.common.ui.bottom.music

class TrimRangeCollector(private val fragment: MusicRecordFragment) {

    suspend operator fun invoke() {
        fragment.playerViewModelOf.recordResults().collect(TrimRangeHandler(fragment))
    }
}
