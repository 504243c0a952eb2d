/*
 * Feeds the template view model's selectedTemplate flow into a SelectedTemplateCollector,
 * suspending while collection runs.
 */
package com.fenvaro.template.editor.ui.simple

suspend fun SelectedTemplateCollectionJob(fragment: SimpleTemplateFragment) {
        SimpleTemplateFragment.getTemplateViewModelStatic(fragment).selectedTemplate.collect(
            SelectedTemplateCollector(fragment)
        )
}
