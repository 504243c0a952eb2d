package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.NativeImage
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo

/** A bitmap sticker (also the watermark marker) laid on the canvas. */
class AVSticker(avEngine: AVEngine, val stickerInfo: StickerInfo) : AVComponent(avEngine) {
    init {
        mHandle = create()
        val image = NativeImage.getNativeImage(stickerInfo.bitmap)
        setExtImage(mHandle, image.format, image.width, image.height, image.bytes)
    }

    override fun create(): Long = createComponentByType(getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_STICKER
}
