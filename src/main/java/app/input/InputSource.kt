/*
 * Wraps an input-source code as an inline value; only codes 1 and 2 have names, and any other
 * prints as Error.
 */
package app.input

/**
 * Input source: touch or keyboard.
 */
@JvmInline
value class InputSource(val value: Int) {
    companion object {
        val TOUCH: InputSource = InputSource(1)
        val KEYBOARD: InputSource = InputSource(2)
    }

    override fun toString(): String =
        when (this) {
            TOUCH -> "Touch"
            KEYBOARD -> "Keyboard"
            else -> "Error"
        }
}
