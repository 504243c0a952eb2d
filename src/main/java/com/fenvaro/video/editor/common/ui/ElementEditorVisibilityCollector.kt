/*
 * Shows or hides the fragment's element editor view from a Boolean flow: true makes it visible,
 * false sets GONE so it takes no layout space.
 */
package com.fenvaro.video.editor.common.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class ElementEditorVisibilityCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onElementEditorVisible(value)
    }

    fun onElementEditorVisible(value: Boolean) {
        fragment.binding.elementEditorView.visibility = if (value) View.VISIBLE else View.GONE
    }

}
