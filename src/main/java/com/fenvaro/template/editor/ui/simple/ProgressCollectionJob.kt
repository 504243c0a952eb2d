/*
 * Feeds the edit view model's frameState into a ProgressCollector, suspending until collection
 * ends or is cancelled.
 */
package com.fenvaro.template.editor.ui.simple

suspend fun ProgressCollectionJob(fragment: SimpleTemplateFragment) {
        SimpleTemplateFragment.getEditViewModelStatic(fragment).frameState.collect(
            ProgressCollector(fragment)
        )
}
