/*
 * Forwards each non-null (String, Boolean) pair from the flow to the element editor's updateTrack;
 * null emissions are skipped.
 */
package com.fenvaro.video.editor.common.ui

import kotlinx.coroutines.flow.FlowCollector

class TrackCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Pair<String, Boolean>?> {
    override suspend fun emit(value: Pair<String, Boolean>?) {
        onTrackChanged(value)
    }

    fun onTrackChanged(value: Pair<String, Boolean>?) {
        value?.let {
            fragment.binding.elementEditorView.updateTrack(it.first, it.second)
        }
    }

}
