package keys

/** A set key made from a long value; the key of a plain long is the value itself. */
object LongKey {
    @JvmStatic
    fun of(value: Long): Long = value
}
