package editor.engine

/**
 * Engine event types; EngineCallback.onCallback receives the ordinal, so the order is the
 * contract with the engine.
 */
enum class MessageType {
    MSG_FRAME_UPDATE,
    MSG_ON_PLAYING_START,
    MSG_ON_PLAYING_PAUSE,
    MSG_ON_PLAYING_COMPLETE,
    MSG_ON_COMPOSITE_START,
    MSG_ON_COMPOSITE_PROGRESS,
    MSG_ON_COMPOSITE_COMPLETE,
    MSG_ON_COMPOSITE_ERROR,
    MSG_ON_COMPOSITE_CANCEL
}
