package io

import java.io.File

/**
 * Helpers for generating human readable messages
 * about filesystem operations.
 *
 */
object FileMessages {
    /**
     * Creates a message from the given source file, optional target file
     * and optional message text.
     *
     * e.g
     *   formatMessage(myFile, null, "delete") // "/path/to/myFile: delete"
     *   formatMessage(myFile, null, null)     // "/path/to/myFile"
     *   formatMessage(myFile, targetFile, "rename") // "/path/to/myFile -> /target/file: rename"
     *
     * @param source The source File
     * @param target The target File
     * @param message Optional message.
     * @return The constructed message
     */
    fun formatMessage(source: File, target: File?, message: String?): String {
        // This passes the arguments through to buildMessage unchanged.
        return buildMessage(source, target, message)
    }

    /**
     * Builds a message from components.
     */
    private fun buildMessage(source: File, target: File?, message: String?): String {
        // Each separator is added only when its part is non-null. An empty message string still
        // adds ": ", so "/a" with message "" gives "/a: ".
        val builder = StringBuilder(source.toString())
        if (target != null) builder.append(" -> ").append(target)
        if (message != null) builder.append(": ").append(message)
        return builder.toString()
    }
}
