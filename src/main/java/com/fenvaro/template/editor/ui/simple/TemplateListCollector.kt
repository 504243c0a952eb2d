/*
 * Stores each loaded template list in the view model, then scrolls to and selects one template. A
 * pending id kept on the fragment wins; otherwise the first template is chosen.
 */
package com.fenvaro.template.editor.ui.simple

import kotlinx.coroutines.flow.FlowCollector

class TemplateListCollector(
    private val fragment: SimpleTemplateFragment
) : FlowCollector<TemplateListState> {

    override suspend fun emit(value: TemplateListState) {
        handleState(value)
    }

    private fun handleState(state: TemplateListState) {
        // States other than TemplatesLoaded change nothing.
        if (state !is TemplateListState.TemplatesLoaded) return

        SimpleTemplateFragment.getTemplateViewModelStatic(fragment).setTemplates(state.templates)

        // An empty list is stored, but nothing is selected and any pending id is kept.
        if (state.templates.isEmpty()) return

        // -1L means no pending template to select
        if (SimpleTemplateFragment.getSelectedTemplateIdStatic(fragment) != -1L) {
            // If the pending id is absent from this list, nothing is selected and the id stays
            // pending.
            state.templates.find { it.id == SimpleTemplateFragment.getSelectedTemplateIdStatic(fragment) }?.let { template ->
                val scrollToPosition = state.templates.indexOf(template)
                SimpleTemplateFragment.getTemplateViewModelStatic(fragment).setScrollPosition(scrollToPosition)
                SimpleTemplateFragment.selectTemplateStatic(fragment, template)
                // Once cleared, later emissions select the first template.
                SimpleTemplateFragment.setSelectedTemplateId(fragment, -1L)
            }
        } else {
            SimpleTemplateFragment.getTemplateViewModelStatic(fragment).setScrollPosition(0)
            SimpleTemplateFragment.selectTemplateStatic(fragment, state.templates[0])
        }
    }
}
