package util

/** A pair of values; MediaPickerContract returns (request id, picked items). */
data class NameValuePair<A, B>(val first: A, val second: B)
