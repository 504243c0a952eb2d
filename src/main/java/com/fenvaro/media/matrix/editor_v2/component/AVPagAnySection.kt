/*
 * Creates its native component from the file path with the PAG-any-section type on construction
 * and keeps the clip's volume on the Kotlin side, mirroring each change to the native component.
 */
package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.natives.EditorV2Native

/** An animated (PAG) material used as a clip of the main track. */
class AVPagAnySection(avEngine: AVEngine, path: String) : VideoBaseComponent(avEngine, path) {
    private var mVolume = 1f

    init {
        mHandle = create()
        fillVideoInfo()
    }

    override fun create(): Long = createComponentByPath(path, getType().ordinal)

    override fun getType() = AVComponentType.COMPONENT_PAG_ANY_SECTION

    override fun fillVideoInfo() {
    }

    /**
     * The JvmName accessors keep the property from clashing on the JVM with the explicit setVolume
     * and getVolume below.
     */
    var volume: Float
        @JvmName("volumeProperty") get() = mVolume
        @JvmName("volumeProperty") set(value) = setVolume(value)

    fun setVolume(volume: Float) {
        // The value is stored even when no native component is found, and no range is enforced.
        mVolume = volume
        EditorV2Native.component(mHandle)?.volume = volume
    }

    fun getVolume(): Float = mVolume
}
