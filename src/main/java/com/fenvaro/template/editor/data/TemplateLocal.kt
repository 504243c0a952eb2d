/*
 * Where the files of a template's packet lie on this device once downloaded.
 */
package com.fenvaro.template.editor.data

data class TemplateLocal(
    var localPagFiles: MutableList<String> = mutableListOf(),
    var localMusic: String? = null,
    var openingPag: String? = null,
    var localFonts: MutableList<String> = mutableListOf(),
)
