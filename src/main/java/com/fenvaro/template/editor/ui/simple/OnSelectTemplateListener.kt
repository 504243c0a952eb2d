package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.data.TemplateModel

/**
 * What the templates page (TemplatesFragment) asks of the editor that holds it: whether a pick
 * must be refused now (true while a template is still being applied), and the picked template.
 */
interface OnSelectTemplateListener {
    fun isSelectable(): Boolean
    fun onTemplateSelected(templateModel: TemplateModel)
}
