package com.fenvaro.media.matrix.editor_v2.data

/**
 * Video status enum type.
 */
enum class VideoStatus {
    /**
     * Reordering changes the ordinals, which matters wherever ordinals are stored.
     */
    INIT, START, PAUSE, SEEK,RELEASE
}
