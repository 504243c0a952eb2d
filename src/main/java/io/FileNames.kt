/*
 * Gives a file's name without the part after its last dot.
 */
package io

import java.io.File

fun File.nameWithoutExtension(): String = name.substringBeforeLast(".")
