package com.fenvaro.media.matrix.editor_v2

/**
 * Raw engine events: msgType is the ordinal of editor.engine.MessageType, floatArg carries the
 * export progress (0 to 100) for MSG_ON_COMPOSITE_PROGRESS and is 0 otherwise.
 */
interface EngineCallback {
    fun onCallback(msgType: Int, floatArg: Float)
}
