/*
 * Holds mutable text styling (colour, size, alpha, alignment, spacing, font, orientation),
 * optional shadow, border and label background settings, and default bound sizes.
 */
package sticker.data

import android.graphics.RectF

/**
 * labelRect is a val, but RectF is mutable, so its bounds can still change, and copy() shares the
 * same RectF.
 */
data class TextInfo(
    var textColor: Int,
    var textSize: Float,
    var textAlpha: Int,
    var alignType: String,
    var lineSpacingSize: Float,
    var textSpacingSize: Float,
    var fontPath: String,

    var containShadow: Boolean,
    var shadowColor: Int,
    var shadowX: Float,
    var shadowY: Float,
    var shadowSize: Float,

    var containBorder: Boolean,
    var textBorderSize: Float,
    var textBorderColor: Int,

    // 文字的排版方式（竖排、横排）
    var textOrientation: Int,

    // 关于文字背景强调的相关设置
    var containLabel: Boolean,
    var labelColor: Int,
    var labelAlpha: Int,
    var labelBackgroundType: Int,
    val labelRect: RectF,

    var defaultWidth: Int,
    var adjustSize: Int,
    var defaultTextBoundsWidth: Int,
    var defaultTextBoundsHeight: Int,
    var textLabelPadding: Float
) {

    companion object
}
