package com.fenvaro.media.matrix.editor_v2.callback

/** Export (composite) events of the engine, told on the main thread; progress runs 0 to 100. */
interface CompositeCallback {
    fun onCompositeStart()

    fun onCompositeProgress(progress: Int)

    fun onCompositeCompleted()

    fun onCompositeError(error: String)

    fun onCompositeCancel()
}
