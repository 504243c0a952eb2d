package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.natives.EditorV2Native

/**
 * A PAG effect built of a common file and optional horizontal and vertical variants, chosen by
 * the canvas orientation; scaleMode and blendMode say how it is laid over the video.
 */
class AVPagCompose(
    avEngine: AVEngine,
    val commonPag: String,
    val horizontalPag: String?,
    val verticalPag: String?,
    val onlyContent: Boolean,
    val scaleMode: Int,
    val blendMode: Int
) : AVComponent(avEngine) {
    init {
        mHandle = create()
        EditorV2Native.setting(mHandle, "horizontalPag", horizontalPag)
        EditorV2Native.setting(mHandle, "verticalPag", verticalPag)
        EditorV2Native.setting(mHandle, "onlyContent", onlyContent)
        EditorV2Native.setting(mHandle, "scaleMode", scaleMode)
        EditorV2Native.setting(mHandle, "blendMode", blendMode)
    }

    override fun create(): Long = createComponentByPath(commonPag, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_PAG_COMPOSE
}
