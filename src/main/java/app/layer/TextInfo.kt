/*
 * Holds the styling of a text element: colour and alpha, size, line and letter spacing, alignment,
 * font, shadow, border, orientation, a label background with its rect, and default sizes and
 * padding. It has no HistoryKey. The copy constructor builds a new instance and copyFrom
 * overwrites an existing one in place, and both carry mode across. equals, hashCode and toString
 * cover every constructor field but leave mode out.
 */
package app.layer

import android.graphics.Color
import android.graphics.RectF

/**
 * The defaults give white, fully opaque text with textSize 0, so a plain TextInfo() starts with
 * mode 0.
 */
class TextInfo(
    var textColor: Int = Color.WHITE,
    var textSize: Float = 0f,
    var textAlpha: Int = 255,
    var alignType: String = "center",
    var lineSpacingSize: Float = 0f,
    var textSpacingSize: Float = 0f,
    var fontPath: String = "default",
    var containShadow: Boolean = false,
    var shadowColor: Int = Color.TRANSPARENT,
    var shadowX: Float = 0f,
    var shadowY: Float = 0f,
    var shadowSize: Float = 1f,
    var containBorder: Boolean = false,
    var textBorderSize: Float = 0f,
    var textBorderColor: Int = Color.TRANSPARENT,
    var textOrientation: Int = 1,
    var containLabel: Boolean = false,
    var labelColor: Int = Color.BLACK,
    var labelAlpha: Int = 255,
    var labelBackgroundType: Int = 0,
    val labelRect: RectF = RectF(),
    var defaultWidth: Int = 18,
    var adjustSize: Int = 88,
    var defaultTextBoundsWidth: Int = 0,
    var defaultTextBoundsHeight: Int = 0,
    var textLabelPadding: Float = 0f
) {
    /**
     * labelRect is passed as a new RectF, so the copy does not share the source's rect.
     */
    constructor(other: TextInfo) : this(
        other.textColor,
        other.textSize,
        other.textAlpha,
        other.alignType,
        other.lineSpacingSize,
        other.textSpacingSize,
        other.fontPath,
        other.containShadow,
        other.shadowColor,
        other.shadowX,
        other.shadowY,
        other.shadowSize,
        other.containBorder,
        other.textBorderSize,
        other.textBorderColor,
        other.textOrientation,
        other.containLabel,
        other.labelColor,
        other.labelAlpha,
        other.labelBackgroundType,
        RectF(other.labelRect),
        other.defaultWidth,
        other.adjustSize,
        other.defaultTextBoundsWidth,
        other.defaultTextBoundsHeight,
        other.textLabelPadding
    ) {
        // Runs after the primary constructor has set mode from textSize, and replaces that value
        // with the source's. For example, a source with textSize 24 whose mode is still 0 would
        // otherwise produce a copy with mode 1.
        mode = other.mode
    }

    /**
     * How the editor screen places the text: 0 = the placed element measures it and its info is
     * taken back into the clip (a new text, still without a text size); 1 = the info is kept as
     * stored (the info taken back has its size).
     */
    var mode: Int = if (textSize > 0f) 1 else 0

    /**
     * Assigns every field in constructor order, so that afterwards this equals other.
     */
    fun copyFrom(other: TextInfo) {
        this.textColor = other.textColor
        this.textSize = other.textSize
        this.textAlpha = other.textAlpha
        this.alignType = other.alignType
        this.lineSpacingSize = other.lineSpacingSize
        this.textSpacingSize = other.textSpacingSize
        this.fontPath = other.fontPath
        this.containShadow = other.containShadow
        this.shadowColor = other.shadowColor
        this.shadowX = other.shadowX
        this.shadowY = other.shadowY
        this.shadowSize = other.shadowSize
        this.containBorder = other.containBorder
        this.textBorderSize = other.textBorderSize
        this.textBorderColor = other.textBorderColor
        this.textOrientation = other.textOrientation
        this.containLabel = other.containLabel
        this.labelColor = other.labelColor
        this.labelAlpha = other.labelAlpha
        this.labelBackgroundType = other.labelBackgroundType
        // labelRect is a val, so the source's edges are copied into the existing RectF instead of
        // replacing the object.
        this.labelRect.set(other.labelRect)
        this.defaultWidth = other.defaultWidth
        this.adjustSize = other.adjustSize
        this.defaultTextBoundsWidth = other.defaultTextBoundsWidth
        this.defaultTextBoundsHeight = other.defaultTextBoundsHeight
        this.textLabelPadding = other.textLabelPadding
        // mode is copied here even though equals and hashCode ignore it, so the target keeps the
        // source's placement setting.
        this.mode = other.mode
    }

    /**
     * Two infos that differ only in mode count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextInfo) return false

        if (textColor != other.textColor) return false
        // Floats are compared with compareTo, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0. This matches the Float.hashCode values used in hashCode.
        if (textSize.compareTo(other.textSize) != 0) return false
        if (textAlpha != other.textAlpha) return false
        if (alignType != other.alignType) return false
        if (lineSpacingSize.compareTo(other.lineSpacingSize) != 0) return false
        if (textSpacingSize.compareTo(other.textSpacingSize) != 0) return false
        if (fontPath != other.fontPath) return false
        if (containShadow != other.containShadow) return false
        if (shadowColor != other.shadowColor) return false
        if (shadowX.compareTo(other.shadowX) != 0) return false
        if (shadowY.compareTo(other.shadowY) != 0) return false
        if (shadowSize.compareTo(other.shadowSize) != 0) return false
        if (containBorder != other.containBorder) return false
        if (textBorderSize.compareTo(other.textBorderSize) != 0) return false
        if (textBorderColor != other.textBorderColor) return false
        if (textOrientation != other.textOrientation) return false
        if (containLabel != other.containLabel) return false
        if (labelColor != other.labelColor) return false
        if (labelAlpha != other.labelAlpha) return false
        if (labelBackgroundType != other.labelBackgroundType) return false
        // RectF equality compares the four edges, not identity.
        if (labelRect != other.labelRect) return false
        if (defaultWidth != other.defaultWidth) return false
        if (adjustSize != other.adjustSize) return false
        if (defaultTextBoundsWidth != other.defaultTextBoundsWidth) return false
        if (defaultTextBoundsHeight != other.defaultTextBoundsHeight) return false
        if (textLabelPadding.compareTo(other.textLabelPadding) != 0) return false

        return true
    }

    /**
     * Combines the same fields in the same order as equals, using the usual multiply-by-31 step,
     * and leaves mode out so that equal infos get equal hashes.
     */
    override fun hashCode(): Int {
        var result = textColor.hashCode()
        result = 31 * result + textSize.hashCode()
        result = 31 * result + textAlpha.hashCode()
        result = 31 * result + alignType.hashCode()
        result = 31 * result + lineSpacingSize.hashCode()
        result = 31 * result + textSpacingSize.hashCode()
        result = 31 * result + fontPath.hashCode()
        result = 31 * result + containShadow.hashCode()
        result = 31 * result + shadowColor.hashCode()
        result = 31 * result + shadowX.hashCode()
        result = 31 * result + shadowY.hashCode()
        result = 31 * result + shadowSize.hashCode()
        result = 31 * result + containBorder.hashCode()
        result = 31 * result + textBorderSize.hashCode()
        result = 31 * result + textBorderColor.hashCode()
        result = 31 * result + textOrientation.hashCode()
        result = 31 * result + containLabel.hashCode()
        result = 31 * result + labelColor.hashCode()
        result = 31 * result + labelAlpha.hashCode()
        result = 31 * result + labelBackgroundType.hashCode()
        // labelRect contributes through its current edges, so setting the rect in place changes
        // this hash.
        result = 31 * result + labelRect.hashCode()
        result = 31 * result + defaultWidth.hashCode()
        result = 31 * result + adjustSize.hashCode()
        result = 31 * result + defaultTextBoundsWidth.hashCode()
        result = 31 * result + defaultTextBoundsHeight.hashCode()
        result = 31 * result + textLabelPadding.hashCode()
        return result
    }

    /**
     * Lists every constructor field in declaration order; mode is not included.
     */
    override fun toString(): String {
        return "TextInfo(textColor=$textColor, textSize=$textSize, textAlpha=$textAlpha, " +
            "alignType=$alignType, lineSpacingSize=$lineSpacingSize, " +
            "textSpacingSize=$textSpacingSize, fontPath=$fontPath, " +
            "containShadow=$containShadow, shadowColor=$shadowColor, " +
            "shadowX=$shadowX, shadowY=$shadowY, shadowSize=$shadowSize, " +
            "containBorder=$containBorder, textBorderSize=$textBorderSize, " +
            "textBorderColor=$textBorderColor, textOrientation=$textOrientation, " +
            "containLabel=$containLabel, labelColor=$labelColor, " +
            "labelAlpha=$labelAlpha, labelBackgroundType=$labelBackgroundType, " +
            "labelRect=$labelRect, defaultWidth=$defaultWidth, " +
            "adjustSize=$adjustSize, defaultTextBoundsWidth=$defaultTextBoundsWidth, " +
            "defaultTextBoundsHeight=$defaultTextBoundsHeight, " +
            "textLabelPadding=$textLabelPadding)"
    }
}
