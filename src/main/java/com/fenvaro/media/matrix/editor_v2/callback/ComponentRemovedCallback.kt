package com.fenvaro.media.matrix.editor_v2.callback

/** Told when the engine has dropped a component. */
fun interface ComponentRemovedCallback {
    fun onRemoved()
}
