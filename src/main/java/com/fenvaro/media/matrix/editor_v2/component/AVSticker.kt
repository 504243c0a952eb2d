package com.fenvaro.media.matrix.editor_v2.component

import android.graphics.Rect
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.NativeImage
import com.fenvaro.media.matrix.editor_v2.data.StickerInfo
import com.fenvaro.media.matrix.natives.EditorV2Native

/** A bitmap sticker (also the watermark marker) laid on the canvas. */
class AVSticker(avEngine: AVEngine, val stickerInfo: StickerInfo) : AVComponent(avEngine) {
    init {
        mHandle = create()
        val image = NativeImage.getNativeImage(stickerInfo.bitmap)
        setExtImage(mHandle, image.format, image.width, image.height, image.bytes)
        // Where the engine lays it (the engine stand-in's export draws the marker there).
        EditorV2Native.setting(mHandle, "place", Rect(stickerInfo.x, stickerInfo.y, stickerInfo.x + stickerInfo.width, stickerInfo.y + stickerInfo.height))
    }

    override fun create(): Long = createComponentByType(getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_STICKER
}
