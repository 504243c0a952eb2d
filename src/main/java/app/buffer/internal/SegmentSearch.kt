package app.buffer.internal

import okio.SegmentedByteString

internal fun IntArray.binarySearch(
    element: Int,
    fromIndex: Int,
    toIndex: Int,
): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        // ushr keeps the midpoint correct even if low + high overflows Int.
        val mid = (low + high).ushr(1)
        val midVal = get(mid)

        when {
            midVal < element -> low = mid + 1
            midVal > element -> high = mid - 1
            else -> return mid // key found
        }
    }

    // Not found: returns -(insertion point + 1), which is always negative.
    return -(low + 1)
}

/** Returns the index of the segment that contains the byte at [pos]. */
internal fun SegmentedByteString.segmentIndex(pos: Int): Int {
    // Example: directory ends [3, 7], pos 3 searches 4, inserts at 1, so the byte is in segment 1.
    val i = directory.binarySearch(element = pos + 1, fromIndex = 0, toIndex = segments.size)
    return if (i >= 0) i else i.inv()
}
