package com.fenvaro.videotoolbase.data

/** Where one item's tool job stands: not started, running, saving the result, or ended. */
enum class TranscodeStatus {
    INIT,
    STARTED,
    SAVING,
    FINISH,
    FAILED,
    CANCELED
}
