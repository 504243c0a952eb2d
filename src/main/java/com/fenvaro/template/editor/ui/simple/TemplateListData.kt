package com.fenvaro.template.editor.ui.simple

import com.fenvaro.template.editor.data.TemplateModel

/**
 * 模板列表数据类
 */
data class TemplateListData(
    val templates: List<TemplateModel>,
    val scrollToPosition: Boolean
)
