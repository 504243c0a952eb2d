package app.video.key

import java.util.UUID

/**
 * Each default key gets a random UUID. Equality covers both fields, so the same value with a
 * different disposable flag is a different key.
 */
data class HistoryKey(
    val value: String = UUID.randomUUID().toString(),
    val disposable: Boolean = false
) {
    /** The key's value, as the element views name their elements. */
    val tag: String get() = value

    /** The key's value, as the overlay maps name their entries. */
    fun id(): String = value

    /** The key's value, as the editor's overlay and sticker maps name their entries. */
    val id: String get() = value
    val key: String get() = value

    override fun toString(): String = "Key(value=${value}, disposable=${disposable})"
}
