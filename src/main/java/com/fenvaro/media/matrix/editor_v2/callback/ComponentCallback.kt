package com.fenvaro.media.matrix.editor_v2.callback

/** Told when the engine has taken a component in, or could not. */
interface ComponentCallback {
    fun onAddSuccess()

    fun onAddFailed()
}
