package editor.selection

/** An adapter that shows selectable keys: its own stable key and where a key sits in it (-1 if absent). */
interface SelectionKeyProvider {
    fun getStableKey(): String
    fun getItemPosition(key: Any): Int
}
