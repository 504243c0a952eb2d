/*
 * Toggles the fragment's transition duration layout from a Boolean flow: true shows it, false
 * hides it with GONE so it takes no layout space.
 */
package com.fenvaro.video.editor.common.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class TransitionLayoutCollector(private val fragment: VideoEditorFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTransitionVisible(value)
    }

    fun onTransitionVisible(visible: Boolean) {
        val view = fragment.binding.transitionDurationLayout
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
