/*
 * Redraws the element editor view each time the Unit flow emits; the value carries no data, only
 * the signal.
 */
package com.fenvaro.video.editor.common.ui

import kotlinx.coroutines.flow.FlowCollector

class InvalidateCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onInvalidate(value)
    }

    fun onInvalidate(value: Unit) {
        fragment.binding.elementEditorView.invalidate()
    }

}
