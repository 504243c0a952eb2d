/*
 * Holds the current input source in Compose state and changes it only when the callback accepts
 * the new source.
 */
package app.input

import androidx.compose.runtime.mutableStateOf

class InputSourceState(inputSource: InputSource, private val callback: (InputSource) -> Boolean) : MusicEvent {
    private val state = mutableStateOf(inputSource)

    fun setSource(inputSource: InputSource) {
        if (callback(inputSource)) {
            state.value = inputSource
        }
    }
}
