package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

/** A still picture on the main track; its length is its clip range. */
class AVImage(avEngine: AVEngine, path: String) : VideoBaseComponent(avEngine, path) {
    init {
        mHandle = create()
        fillVideoInfo()
    }

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_IMAGE

    override fun fillVideoInfo() {
    }
}
