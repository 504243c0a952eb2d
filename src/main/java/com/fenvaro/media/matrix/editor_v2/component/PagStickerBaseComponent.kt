/*
 * Exposes a PAG sticker that lives in the native engine. Each public method forwards to a private
 * native function along with the engine handle and this component's handle, so every result comes
 * straight from native state and nothing is cached on the Kotlin side. The PAGFile, size and
 * duration are read back from native, and placement is pushed in through updateLocationInfo.
 */
package com.fenvaro.media.matrix.editor_v2.component

import com.fenvaro.media.matrix.editor_v2.AVEngine
import com.fenvaro.media.matrix.editor_v2.data.PagStickerInfo
import org.libpag.PAGFile

abstract class PagStickerBaseComponent(avEngine: AVEngine, val path: String) :
    AVComponent(avEngine) {

    private external fun duration(engineHandle: Long, handle: Long): Long
    private external fun width(engineHandle: Long, handle: Long): Int
    private external fun height(engineHandle: Long, handle: Long): Int
    private external fun updateLocationInfo(
        engineHandle: Long,
        avPagStickerHandle: Long,
        centerX: Int,
        centerY: Int,
        width: Int,
        height: Int,
        rotation: Float,
        forceUpdate: Boolean
    )

    private external fun pagFile(engineHandle: Long, handle: Long): PAGFile

    fun duration(): Long {
        return duration(mEngineHandle, mHandle)
    }

    fun width(): Int {
        return width(mEngineHandle, mHandle)
    }

    fun height(): Int {
        return height(mEngineHandle, mHandle)
    }

    /**
     * Copies the center, size and rotation out of the PagStickerInfo in a fixed argument order.
     * forceRefresh defaults to true, so callers must pass false to skip the forced update.
     */
    fun updateLocationInfo(pagStickerInfo: PagStickerInfo, forceRefresh: Boolean=true) {
        updateLocationInfo(
            mEngineHandle, mHandle,
            pagStickerInfo.centerX,
            pagStickerInfo.centerY,
            pagStickerInfo.width,
            pagStickerInfo.height,
            pagStickerInfo.rotate,
            forceRefresh
        )
    }

    fun pagFile(): PAGFile {
        return pagFile(mEngineHandle, mHandle)
    }
}
