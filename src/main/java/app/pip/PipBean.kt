package app.pip

import sticker.data.TransformState

/**
 * engineStartUs and engineEndUs bound when PipOverlay.isTouchable returns true.
 */
data class PipBean(
    val key: String,
    val width: Int,
    val height: Int,
    var engineStartUs: Long,
    var engineEndUs: Long,
    var transformState: TransformState,
    var isEditing: Boolean,
)
