/*
 * Stand-in for the engine's PAG file reader (libfenvaro-editor-v2 is native and not available
 * here). It reads the file itself; audioBytes() gives the MP4 audio that a PAG file embeds: the
 * bytes from the first MP4 "ftyp" box to the end of the file, or none.
 */
package com.fenvaro.media.matrix.editor_v2.pag

import java.io.File
import java.nio.ByteBuffer

class AVPag(val path: String, val useAudio: Boolean = true) {

    private val bytes: ByteArray = File(path).readBytes()

    /** The PAG file itself (its size, length and frame rate), or null when it can't be read. */
    val pagFile: org.libpag.PAGFile? get() = org.libpag.PAGFile.Load(path)

    fun audioBytes(): ByteBuffer {
        if (!useAudio) return ByteBuffer.allocate(0)
        val ftyp = "ftyp".toByteArray()
        for (i in 4..bytes.size - ftyp.size) {
            if (bytes[i] == ftyp[0] && bytes[i + 1] == ftyp[1] && bytes[i + 2] == ftyp[2] && bytes[i + 3] == ftyp[3]) {
                return ByteBuffer.wrap(bytes, i - 4, bytes.size - (i - 4))
            }
        }
        return ByteBuffer.allocate(0)
    }
}
