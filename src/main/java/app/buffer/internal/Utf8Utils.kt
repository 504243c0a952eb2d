/*
 * Decodes UTF-8 byte arrays to map a code point index to a UTF-16 char index, and holds small hex
 * and byte-copy helpers. utf8ToCharIndex walks the array once and classifies each lead byte by its
 * high bits. It then checks the continuation bytes, rebuilds the code point with XOR masks and
 * rejects overlong forms, surrogates and most control characters. Each accepted code point adds
 * one char, or two for one at or above U+10000.
 */
package app.buffer.internal

import okio.Buffer
import okio.ByteString

/**
 * Lowercase hex digits indexed by nibble value, so index 10 is 'a'.
 */
internal val HEX_DIGIT_CHARS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Returns the number of UTF-16 chars before the code point at [endIndex] in [utf8], or -1 if the
 * bytes are malformed or hold a control character other than '\n' and '\r'.
 */
internal fun utf8ToCharIndex(
    utf8: ByteArray,
    endIndex: Int,
): Int {
    val utf8Size = utf8.size
    var charCount = 0
    // j counts code points seen so far and is compared with endIndex before each one is accepted,
    // so a malformed sequence found exactly at endIndex still returns the count before it rather
    // than -1.
    var j = 0
    var i = 0
    while (i < utf8Size) {
        val b = utf8[i].toInt()
        when {
            b >= 0 -> {
                // 0xxxxxxx = ASCII
                if (j++ == endIndex) return charCount
                // Rejects C0 and C1 control characters other than '\n' and '\r'; for example a tab
                // (9) returns -1 while 'A' (65) adds one char.
                if (b != '\n'.code && b != '\r'.code && (b in 0 until 32 || b in 127 until 160) || b == 0xFFFD) {
                    return -1
                }
                charCount += if (b < 0x10000) 1 else 2
                i++
                // Consume the following ASCII bytes in one go
                while (i < utf8Size) {
                    val b2 = utf8[i].toInt()
                    // A negative signed byte has its high bit set, so it starts a multi-byte
                    // sequence that the outer loop must classify.
                    if (b2 < 0) {
                        break
                    }
                    i++
                    if (j++ == endIndex) return charCount
                    if (b2 != '\n'.code && b2 != '\r'.code && (b2 in 0 until 32 || b2 in 127 until 160) || b2 == 0xFFFD) {
                        return -1
                    }
                    charCount += if (b2 < 0x10000) 1 else 2
                }
            }
            // Shifting the sign-extended byte keeps only its marker bits: 110xxxxx gives -2 after
            // shr 5, 1110xxxx after shr 4 and 11110xxx after shr 3.
            b shr 5 == -2 -> {
                // 110xxxxx = 1st byte of 2-byte sequence
                if (utf8Size <= i + 1) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b2 = utf8[i + 1].toInt()
                if (b2 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                // The XOR constant cancels both the sign extension and the marker bits; for C3 A9,
                // -87 xor 0x0f80 xor (-61 shl 6) gives 0xE9.
                val c = b2 xor 0x0f80 xor (b shl 6)
                // A value below 0x80 would fit in one byte, so this is an overlong form and is
                // rejected.
                if (c < 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                if (j++ == endIndex) return charCount
                if (c != '\n'.code && c != '\r'.code && (c in 0 until 32 || c in 127 until 160) || c == 0xFFFD) {
                    return -1
                }
                charCount += if (c < 0x10000) 1 else 2
                i += 2
            }
            b shr 4 == -2 -> {
                // 1110xxxx = 1st byte of 3-byte sequence
                if (utf8Size <= i + 2) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b2 = utf8[i + 1].toInt()
                if (b2 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b3 = utf8[i + 2].toInt()
                if (b3 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                // Same masking for three bytes; for E2 82 AC the result is 0x20AC.
                val c = b3 xor 0xfffe1f80.toInt() xor (b2 shl 6) xor (b shl 12)
                // Below 0x800 the code point would fit in two bytes, so this is an overlong form.
                if (c < 0x800) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                if (c in 0xd800..0xdfff) {
                    if (j++ == endIndex) return charCount
                    return -1 // Reject UTF-16 surrogates.
                }
                if (j++ == endIndex) return charCount
                if (c != '\n'.code && c != '\r'.code && (c in 0 until 32 || c in 127 until 160) || c == 0xFFFD) {
                    return -1
                }
                charCount += if (c < 0x10000) 1 else 2
                i += 3
            }
            b shr 3 == -2 -> {
                // 11110xxx = 1st byte of 4-byte sequence
                if (utf8Size <= i + 3) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b2 = utf8[i + 1].toInt()
                if (b2 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b3 = utf8[i + 2].toInt()
                if (b3 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                val b4 = utf8[i + 3].toInt()
                if (b4 and 0xc0 != 0x80) {
                    if (j++ == endIndex) return charCount
                    return -1
                }
                // Same masking for four bytes; for F0 9F 98 80 the result is 0x1F600.
                val c = b4 xor 0x381f80 xor (b3 shl 6) xor (b2 shl 12) xor (b shl 18)
                if (c > 0x10ffff) {
                    if (j++ == endIndex) return charCount
                    return -1 // c > U+10FFFF.
                }
                if (c in 0xd800..0xdfff) {
                    if (j++ == endIndex) return charCount
                    return -1 // Reject UTF-16 surrogates.
                }
                if (c < 0x10000) {
                    if (j++ == endIndex) return charCount
                    return -1 // Reject overlong encodings.
                }
                if (j++ == endIndex) return charCount
                if (c != '\n'.code && c != '\r'.code && (c in 0 until 32 || c in 127 until 160) || c == 0xFFFD) {
                    return -1
                }
                // Any code point reaching this point is at least U+10000, so it always adds two
                // chars, a surrogate pair.
                charCount += if (c < 0x10000) 1 else 2
                i += 4
            }
            else -> {
                // Not a valid UTF-8 lead byte
                if (j++ == endIndex) return charCount
                return -1
            }
        }
    }
    // Reached when endIndex lies past the last code point, so a valid array yields its total
    // UTF-16 length, and an empty array yields 0.
    return charCount
}

/**
 * Copies byteCount bytes of this byte string's data, starting at offset, to the end of buffer.
 */
internal fun ByteString.writeBytes(
    buffer: Buffer,
    offset: Int,
    byteCount: Int,
) {
    buffer.write(data, offset, byteCount)
}

/**
 * Converts one hex digit of either case to its value, so 'b' and 'B' both give 11; any other char
 * throws IllegalArgumentException.
 */
fun Char.hexDigitToInt(): Int {
    when (this) {
        in '0'..'9' -> return code - '0'.code
        in 'a'..'f' -> return code - 'a'.code + 10
        in 'A'..'F' -> return code - 'A'.code + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $this")
    }
}
