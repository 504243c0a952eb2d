/*
 * Feeds the template view model's templates flow into a TemplateListCollector, suspending until
 * collection ends or is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

suspend fun TemplateListCollectionJob(fragment: SimpleTemplateFragment) {
        SimpleTemplateFragment.getTemplateViewModelStatic(fragment).templates.collect(
            TemplateListCollector(fragment)
        )
}
