/*
 * Describes a text layer by key, text, layer start and end times, TransformState, TextInfo styling
 * and paramPos.
 */
package sticker.data

data class TextBean(val key: String,
                    val text: String,
                    var layerStartUs: Long,
                    var layerEndUs: Long,
                    // 画中画的基础信息
                    var transformState: TransformState,
                    // 画中画文字的信息
                    var textInfo: TextInfo,
                    var paramPos: Int)
