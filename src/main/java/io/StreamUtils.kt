package io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Extensions for InputStream and OutputStream
 *
 */
object StreamUtils {
    /**
     * Copies everything from this InputStream to [out].
     *
     * @return The number of copied bytes.
     */
    fun InputStream.transferTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
        var bytesRead: Int
        var count = 0L
        val buffer = ByteArray(bufferSize)
        // read returns -1 at end of stream, which ends the loop. bufferSize must be positive: with
        // an empty buffer, read returns 0 and the loop never ends.
        while (read(buffer).also { bytesRead = it } >= 0) {
            out.write(buffer, 0, bytesRead)
            count += bytesRead
        }
        return count
    }


    /**
     * Reads all remaining bytes from the underlying stream.
     */
    fun InputStream.readBytes(): ByteArray {
        // available() is only a capacity hint. The buffer grows as needed, and neither stream is
        // closed here.
        val buffer = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, available()))
        transferTo(buffer, DEFAULT_BUFFER_SIZE)
        return buffer.toByteArray()
    }

}
