package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

/** A PAG animation (effect or ending) laid over the video for its engine time range. */
class AVPag(avEngine: AVEngine, val path: String) : AVComponent(avEngine) {
    init {
        mHandle = create()
    }

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_PAG
}
