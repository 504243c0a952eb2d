package com.fenvaro.template.editor.ui.simple

/**
 * The simple template editor's side of the templates page: picks are refused while a template is
 * being applied.
 */
interface TemplateSelector : OnSelectTemplateListener {
    val isTemplateApplying: Boolean

    override fun isSelectable(): Boolean = isTemplateApplying
}
