/*
 * Creates a native animated sticker component from the file path on construction and stores its
 * handle in mHandle.
 */
package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine

/** An animated (PAG) sticker placed with updateLocationInfo. */
class AVPagSticker(avEngine: AVEngine, path: String) : PagStickerBaseComponent(avEngine, path) {
    init {
        mHandle = create()
    }

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_PAG_STICKER
}
