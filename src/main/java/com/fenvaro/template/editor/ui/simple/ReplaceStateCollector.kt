/*
 * Handles image replacement states from the editor view model. The dynamic, failed and loading
 * states are only logged. A success state refreshes the cut control's visibility and reschedules a
 * delayed message on the fragment's handler.
 */
package com.fenvaro.template.editor.ui.simple

import android.util.Log
import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class ReplaceStateCollector(private val fragment: SimpleTemplateFragment) : FlowCollector<TemplateEditorViewModel.ImageListState> {
    override suspend fun emit(value: TemplateEditorViewModel.ImageListState) {
        when (value) {
            is TemplateEditorViewModel.ImageListState.DynamicState -> {
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.DYNAMIC")
            }

            is TemplateEditorViewModel.ImageListState.FailedState -> {
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.FAILED")
            }

            is TemplateEditorViewModel.ImageListState.LoadingState -> {
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.REPLACING")
            }

            is TemplateEditorViewModel.ImageListState.SuccessState -> {
                Log.i("SimpleTemplateFragment", "subscribeFlow: TemplateReplaceState.SUCCESS")

                fragment.updateCutVisibility()

                // Removing pending messages with what 0 first means a burst of successes leaves
                // one message queued, delivered 500 ms after the last success.
                fragment.handler.removeMessages(0)
                fragment.handler.sendEmptyMessageDelayed(
                    0, 500
                )

            }
        }
    }
}
