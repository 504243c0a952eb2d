package pin

/**
 * Result of the PIN screen (PinFragment) that guards the private album: onPinVerified when a new
 * PIN was set and confirmed, onPinSuccess when the stored PIN was entered. Both do nothing by
 * default; each caller overrides the result it waits for.
 */
interface PinCallback {
    fun onPinVerified() {}

    fun onPinSuccess() {}
}
