/*
 * Creates a native blank clip from its component type alone, with an empty source path and a
 * fillVideoInfo that does nothing.
 */
package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

class AVBlank(avEngine: AVEngine) : VideoBaseComponent(avEngine,""){
    init {
        mHandle = create()
    }
    override fun create() = createComponentByType(getType().ordinal)
    override fun fillVideoInfo() {

    }

    override fun getType() = AVComponentType.COMPONENT_BLANK
}
