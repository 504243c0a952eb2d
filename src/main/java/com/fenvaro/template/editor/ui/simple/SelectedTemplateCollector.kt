/*
 * Applies each Success result to the template view model, storing its list and then scrolling to
 * the selected template.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.flow.FlowCollector

class SelectedTemplateCollector(
    private val fragment: SimpleTemplateFragment
) : FlowCollector<TemplateResult> {

    override suspend fun emit(value: TemplateResult) {
        handleSelection(value)
    }

    private fun handleSelection(result: TemplateResult) {
        // Any result other than Success is ignored.
        if (result is TemplateResult.Success) {
            SimpleTemplateFragment.getTemplateViewModelStatic(fragment).setTemplates(result.result)
            if (result.result.isNotEmpty()) {
                // An id at index 2 scrolls to 2; if no template has selectedTemplateId, the list
                // is stored but scrolling is unchanged.
                result.result.find { it.id == result.selectedTemplateId }
                    ?.let { template ->
                        SimpleTemplateFragment.getTemplateViewModelStatic(fragment).setScrollPosition(result.result.indexOf(template))
                    }
            }
        }
    }
}
