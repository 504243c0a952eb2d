/*
 * A font a template's text layers use: family and style, where the template server has it (url,
 * md5) and where it lies on this device once downloaded.
 */
package com.fenvaro.template.editor.data

data class FontData(
    var fontFamily: String = "",
    var fontStyle: String = "",
    var url: String = "",
    var md5: String = "",
    var localPath: String? = null,
)
