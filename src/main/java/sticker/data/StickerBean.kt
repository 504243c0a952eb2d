/*
 * Describes a sticker layer by path, layer start and end times, TransformState, SVG flag, key and
 * paramPos.
 */
package sticker.data

data class StickerBean(val path: String,
                       var layerStartUs: Long,
                       var layerEndUs: Long,
                       // 画中画的基础信息
                       var transformState: TransformState,
                       var isSvg: Boolean,
                       val key: String,
                       var paramPos: Int
)
