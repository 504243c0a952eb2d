package app.buffer.internal

import okio.Buffer
import okio.Options
import okio.Segment
import okio.asUtf8ToByteArray

/**
 * Lowercase only; index i holds the digit for value i.
 */
internal val HEX_DIGITS = "0123456789abcdef".asUtf8ToByteArray()

/**
 * Returns true if the [Segment] starting from [segmentPos] in [segment] contains precisely the bytes
 * in `bytes[bytesStart..bytesEnd)`.
 */
fun rangeEquals(
    segment: Segment,
    segmentPos: Int,
    bytes: ByteArray,
    bytesStart: Int,
    bytesEnd: Int,
): Boolean {
    // The caller must ensure the chain holds bytesEnd - bytesStart bytes from segmentPos, because
    // segment.next is followed with no bound check.
    var segment = segment
    var segmentPos = segmentPos
    var segmentLimit = segment.limit
    var segmentData = segment.data

    var i = bytesStart
    while (i < bytesEnd) {
        // A segment's readable bytes are [pos, limit); on reaching limit, matching continues at
        // pos of the next segment.
        if (segmentPos == segmentLimit) {
            segment = segment.next!!
            segmentData = segment.data
            segmentPos = segment.pos
            segmentLimit = segment.limit
        }

        if (segmentData[segmentPos] != bytes[i]) {
            return false
        }
        segmentPos++
        i++
    }

    return true
}

/**
 * Reads the line that ends at [newline] and consumes its '\n' or '\r\n' terminator.
 */
fun Buffer.readUtf8Line(newline: Long): String =
    when {
        // newline is the index of the '\n'. The newline > 0 test keeps a '\n' at index 0 from
        // probing index -1. Example: for "ab\r\n", newline = 3, so "ab" is read and 2 bytes are
        // skipped.
        newline > 0 && getByte(newline - 1) == '\r'.code.toByte() -> {
            // Read everything until '\r\n', then skip the '\r\n'.
            readUtf8(newline - 1L).also { skip(2L) }
        }
        else -> {
            // Read everything until '\n', then skip the '\n'.
            readUtf8(newline).also { skip(1L) }
        }
    }

/**
 * Returns the index of a value in `options` that is a prefix of this buffer. Returns -1 if no value
 * is found.
 *
 * If `selectTruncated` is true and the buffer runs out before a value is fully matched, this
 * returns -2.
 */
@Suppress("NAME_SHADOWING")
internal fun Buffer.commonSelect(
    options: Options,
    selectTruncated: Boolean = false,
): Int {
    // An empty buffer matches nothing, and with selectTruncated it counts as running out before a
    // match.
    val head =
        head ?: return when {
            selectTruncated -> -2
            else -> -1
        }

    // When the data runs out first, selectTruncated makes the result -2 even if a shorter option
    // already matched.
    var currentSegment: Segment? = head
    var currentSegmentData = head.data
    var currentSegmentPos = head.pos
    var currentSegmentLimit = head.limit

    val trie = options.trie
    // Index of the last option that matched so far
    var offset = -1
    var result = 0

    // Each node starts with a count and the option that ends at this node (-1 if none). A negative
    // count -n is followed by n bytes that must all match, then one next pointer. A positive count
    // n is followed by n candidate bytes, then n next pointers, one per byte. A next pointer of 0
    // or more is the selected option, and a negative one is minus a node's position.
    navigateTrie@ while (true) {
        val nodeOptions = trie[result++]
        val c = trie[result++]
        // Remember the longest option matched so far, so a later mismatch can fall back to it.
        if (c != -1) {
            offset = c
        }
        // If we don't have a buffer to attempt to select against any more, stop here.
        if (currentSegment == null) break
        if (nodeOptions < 0) {
            // Linear scan of options we need to match
            val rangeLimit = result + nodeOptions * -1
            while (true) {
                val b = currentSegmentData[currentSegmentPos++].toInt() and 0xff
                if (b != trie[result++]) {
                    // The bytes don't match, return the last option that did.
                    return offset
                }
                val scanComplete = result == rangeLimit

                // Determine if we've exhausted the current segment, and move to the next if necessary
                if (currentSegmentPos == currentSegmentLimit) {
                    currentSegment = currentSegment!!.next
                    currentSegmentData = currentSegment!!.data
                    currentSegmentPos = currentSegment.pos
                    currentSegmentLimit = currentSegment.limit
                    // Segments form a ring, so getting back to head means every byte was read.
                    if (currentSegment === head) {
                        // The buffer ran out before the scan was complete.
                        if (!scanComplete) break@navigateTrie
                        // The scan ended exactly at the end of the data. The next node is still
                        // read so its own option is recorded before the loop stops.
                        currentSegment = null
                    }
                }
                if (scanComplete) {
                    // If we've scanned all the way to the end of the options, advance to the next node
                    result = trie[result]
                    break
                }
            }
        } else {
            // Single branch.  Exact match or nothing
            val selectChar = currentSegmentData[currentSegmentPos++].toInt() and 0xff
            val rangeLimit = result + nodeOptions
            while (true) {
                // No candidate byte matches, so return the longest option already matched.
                if (result == rangeLimit) return offset
                if (selectChar == trie[result]) {
                    result = trie[result + nodeOptions]
                    if (currentSegmentPos == currentSegmentLimit) {
                        currentSegment = currentSegment!!.next
                        currentSegmentData = currentSegment!!.data
                        currentSegmentPos = currentSegment.pos
                        currentSegmentLimit = currentSegment.limit
                        if (currentSegment === head) {
                            currentSegment = null
                        }
                    }
                    break
                }
                result++
            }
        }

        // A non-negative value is a matched option, a negative one the position of the next node.
        if (result >= 0) return result
        result = -result
    }

    // The buffer ran out before the trie could be completed.
    return if (selectTruncated) -2 else offset
}
