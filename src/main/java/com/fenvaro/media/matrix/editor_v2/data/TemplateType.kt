/*
 * Groups four integer type codes, 0 through 3, as companion-object constants.
 */
package com.fenvaro.media.matrix.editor_v2.data

class TemplateType {
    companion object {
        const val FIX_SECTION = 0
        const val MULTI_SECTION = 1
        const val ANY_SECTION = 2
        const val MULTI_SECTION_LOOP = 3
    }
}
