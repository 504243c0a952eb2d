/*
 * A group of templates in template_release.json; each gets a tab of its own.
 */
package com.fenvaro.template.editor.data

data class GroupData(var id: Long = 0L, var name: String = "")

/** An entry of the hot or latest list: the id of a template. */
data class TemplateIdData(var id: Long = 0L)
