/*
 * The whole of template_release.json: every template, the ids of the hot and latest ones, and the
 * groups. latestData may be left out of the file.
 */
package com.fenvaro.template.editor.data

data class TemplateListModel(
    var templateData: List<TemplateModel> = emptyList(),
    var hotData: List<TemplateIdData> = emptyList(),
    var groupData: List<GroupData> = emptyList(),
    var latestData: List<TemplateIdData>? = null,
    var commonData: List<TemplateIdData>? = null,
)
