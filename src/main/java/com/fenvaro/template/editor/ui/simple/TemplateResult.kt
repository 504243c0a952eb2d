/*
 * Carries a loaded template list together with the id of the template to select.
 */
package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.data.TemplateModel

/**
 * 模板选择结果类
 */
sealed interface TemplateResult {
    data class Success(
        val result: List<TemplateModel>,
        val selectedTemplateId: Long
    ) : TemplateResult
}
