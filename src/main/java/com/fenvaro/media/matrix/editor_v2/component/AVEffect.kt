/*
 * Builds a native effect from its EffectType, tells native code whether the effect applies only to
 * content, and can attach a bitmap to the effect by converting it into a native image.
 */
package com.fenvaro.media.matrix.editor_v2.component

import android.graphics.Bitmap
import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.EffectType
import com.fenvaro.media.matrix.editor_v2.data.NativeImage

class AVEffect(
    avEngine: AVEngine,
    val effectType: EffectType,
    onlyContent : Boolean = false
) :
    AVComponent(avEngine) {
    init {
        mHandle = create()
        // This depends on the handle that create has just set. The engine handle comes from the
        // AVEngine passed to the constructor.
        setOnlyContent(mEngineHandle,mHandle,onlyContent)
    }

    override fun create(): Long {
        return createEffect(effectType.ordinal)
    }

    override fun getType(): AVComponentType {
        return AVComponentType.COMPONENT_EFFECT
    }

    fun setImage(bitmap: Bitmap) {
        // NativeImage supplies the format, width, height and bytes that are passed to native code
        // together with this effect's handle.
        val image = NativeImage.getNativeImage(bitmap)
        setExtImage(
            mHandle, image.format, image.width, image.height,
            image.bytes
        )
    }

    private external fun setOnlyContent(engineHandle: Long, componentHandle: Long, onlyContent: Boolean)
}
