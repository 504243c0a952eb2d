/*
 * Reacts to template load states. When a template is loaded, it rebuilds the fragment's child
 * fragments and builds matching lists of media paths and MIME types, sized by the template type,
 * then passes them to replaceImages. A reset state clears hasLocalPagFiles, and a retry state
 * selects the current template again.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.ui.edit.TemplateEditorViewModel
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

internal class InitStateCollector(private val fragment: SimpleTemplateFragment) : FlowCollector<TemplateEditorViewModel.TemplateLoadState> {
    override suspend fun emit(value: TemplateEditorViewModel.TemplateLoadState) {
        when (value) {
            is TemplateEditorViewModel.TemplateLoadState.LoadedState -> {
                // 模板初始化相关信息发生改变
                fragment.initFragments()

                // The two lists are appended in step, so index i of the paths matches index i of
                // the MIME types.
                val imagePaths = arrayListOf<String>()
                val imageMimeTypes = arrayListOf<String>()
                val mTemplate = fragment.mSelectTemplate
                val medias = fragment.selectedMedias
                // templateType decides how the selected media fill the template; any type other
                // than 0 to 3 leaves both lists empty.
                when (mTemplate.templateType) {
                    0 -> {
                        // Type 0 fills exactly replaceCount slots, cycling through the media; for
                        // example, 2 media and replaceCount 5 give indices 0,1,0,1,0. medias must
                        // be non-empty when replaceCount is above 0, because the index is taken
                        // modulo medias.size.
                        while (imagePaths.size < mTemplate.replaceCount) {
                            val index = imagePaths.size % medias.size
                            imagePaths.add(medias[index].path)
                            imageMimeTypes.add(medias[index].mimeType)
                        }
                    }

                    1 -> {
                        // Type 1 stops once both minSection and the media count are reached, or at
                        // replaceCount if that comes first; for example, minSection 3, 2 media and
                        // replaceCount 6 give 3 entries with indices 0,1,0.
                        while (true) {
                            if (imagePaths.size >= mTemplate.minSection
                                    && imagePaths.size
                                    >= medias.size
                            ) break
                            // replaceCount caps the list even when minSection or the media count
                            // is larger.
                            if (imagePaths.size >= mTemplate.replaceCount) break
                            val index =
                                imagePaths.size % medias.size
                            imagePaths.add(medias[index].path)
                            imageMimeTypes.add(medias[index].mimeType)
                        }
                    }

                    // Types 2 and 3 take each media once, in order, with no cycling and no count
                    // limit.
                    2, 3 -> for (media in medias) {
                        imagePaths.add(media.path)
                        imageMimeTypes.add(media.mimeType)
                    }
                }
                // This runs even when no branch added anything, and then it passes empty lists.
                fragment.editViewModel.replaceImages(imagePaths, imageMimeTypes)
            }

            TemplateEditorViewModel.TemplateLoadState.ResetState -> {
                Logger.log("SimpleTemplateFragment", "subscribeFlow: TemplateInitState.FAILED")
                // A reset only logs and clears this flag; unlike RetryState, it does not select
                // the template again.
                fragment.hasLocalPagFiles = false
            }

            TemplateEditorViewModel.TemplateLoadState.RetryState -> {
                Logger.log("SimpleTemplateFragment", "subscribeFlow: TemplateInitState.RETRY")
                // Retries with the template currently held in mSelectTemplate.
                fragment.selectTemplate(fragment.mSelectTemplate)
            }
        }
    }
}
