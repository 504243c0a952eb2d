/*
 * Describes a live sticker by key, path, pixel size, engine start and end times, a TransformState
 * and paramPos.
 */
package sticker.data

/**
 * As a data class, equality and hashing include the mutable fields.
 */
data class LiveStickerBean(val key: String,
                           val path: String,
                           val width: Int,
                           val height: Int,
                           var engineStartUs: Long,
                           var engineEndUs: Long,
                           // 画中画的基础信息
                           var transformState: TransformState,
                           var paramPos: Int)
