/*
 * The templates the simple editor offers for the picked media.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.data.TemplateModel

sealed class TemplateListEvent {
    data class TemplatesLoaded(val templates: List<TemplateModel>) : TemplateListEvent()
}
