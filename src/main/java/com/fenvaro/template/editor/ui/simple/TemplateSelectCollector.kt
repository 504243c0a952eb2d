/*
 * Acts on deep link results for the selected template: an error selects the current template
 * again, and a success loads it into the editor and then marks it loaded in the list view model.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.ui.list.DeepLinkResult
import kotlinx.coroutines.flow.FlowCollector

internal class TemplateSelectCollector(private val fragment: SimpleTemplateFragment) : FlowCollector<DeepLinkResult> {
    override suspend fun emit(value: DeepLinkResult) {
        when (value) {
            is DeepLinkResult.Error -> {
                // On an error, it retries by selecting mSelectTemplate again instead of showing
                // anything.
                fragment.selectTemplate(fragment.mSelectTemplate)
            }

            is DeepLinkResult.Success -> {
                fragment.editViewModel.loadTemplate(fragment.mSelectTemplate)
                fragment.listViewModel.markTemplateLoaded()
            }
        }
    }
}
