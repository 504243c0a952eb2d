/*
 * Describes a text layer: its text, font, style and effect folders, timing, position, box size,
 * decoration flags and an untyped extra value, stored under a history key. The two copy
 * constructors copy every field into a new instance, the first under a given key and the second
 * reusing the source's key; extra and the strings are copied by reference. Equality compares every
 * field including the key, and hashing combines every field except the key.
 */
package app.layer

import app.video.key.HistoryKey

/**
 *  文字图层参数数据类
 */
class TextParameter(
    /**历史记录Key**/
    key: HistoryKey,

    /**图层持续时间**/
    var durationMs: Long,

    /**标题文字**/
    var title: String,

    /**文字大小**/
    var fontSize: Int,

    /**是否粗体**/
    var bold: Boolean,

    /**对齐方式**/
    var alignment: Int,

    /**字体资源目录**/
    var fontFamily: String?,

    /**样式资源目录**/
    var styleName: String?,

    /**特效资源目录**/
    var textEffect: String?,

    /**入场时间**/
    var inTime: Long,

    /**出场时间**/
    var outTime: Long,

    /**X坐标**/
    var posX: Int,

    /**Y坐标**/
    var posY: Int = 0,

    /**文本框宽度**/
    val maxWidth: Int = 2,

    /**文本框高度**/
    val maxHeight: Int = 13,

    /**是否加下划线**/
    val underline: Boolean = false,

    /**是否斜体**/
    val italic: Boolean = false,

    /**是否加阴影**/
    val shadow: Boolean = false,

    /**文字行间距**/
    val lineSpacing: Float = 0f,

    /**是否为描边文本**/
    val outlined: Boolean = false,

    /**额外数据**/
    var extra: Any? = null

) : BaseParameter(key) {

    //复制构造函数（包含历史Key）
    constructor(key: HistoryKey, other: TextParameter) : this(
        key,
        other.durationMs,
        other.title,
        other.fontSize,
        other.bold,
        other.alignment,
        other.fontFamily,
        other.styleName,
        other.textEffect,
        other.inTime,
        other.outTime,
        other.posX,
        other.posY,
        other.maxWidth,
        other.maxHeight,
        other.underline,
        other.italic,
        other.shadow,
        other.lineSpacing,
        other.outlined,
        other.extra
    )

    //复制构造函数（不包含历史Key）
    constructor(other: TextParameter) : this(
        other.key,
        other
    )

    /**
     * Checks the key along with all the content, so a copy made with a different key is not equal
     * to its source.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is TextParameter) {
            title == other.title &&
                    durationMs == other.durationMs &&
                    fontSize == other.fontSize &&
                    alignment == other.alignment &&
                    fontFamily == other.fontFamily &&
                    textEffect == other.textEffect &&
                    styleName == other.styleName &&
                    bold == other.bold &&
                    posX == other.posX &&
                    posY == other.posY &&
                    inTime == other.inTime &&
                    outTime == other.outTime &&
                    key == other.key &&
                    maxWidth == other.maxWidth &&
                    maxHeight == other.maxHeight &&
                    underline == other.underline &&
                    italic == other.italic &&
                    shadow == other.shadow &&
                    lineSpacing == other.lineSpacing &&
                    outlined == other.outlined &&
                    extra == other.extra
        } else {
            false
        }
    }

    /**
     * Equal objects always get equal hashes, because every field used here is also compared in
     * equals; leaving the key out only means copies under different keys may collide.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + durationMs.hashCode()
        result = 31 * result + fontSize
        result = 31 * result + bold.hashCode()
        result = 31 * result + alignment
        // Null strings contribute 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (fontFamily?.hashCode() ?: 0)
        result = 31 * result + (styleName?.hashCode() ?: 0)
        result = 31 * result + (textEffect?.hashCode() ?: 0)
        result = 31 * result + inTime.hashCode()
        result = 31 * result + outTime.hashCode()
        result = 31 * result + posX
        result = 31 * result + posY
        result = 31 * result + maxWidth
        result = 31 * result + maxHeight
        result = 31 * result + underline.hashCode()
        result = 31 * result + italic.hashCode()
        result = 31 * result + shadow.hashCode()
        result = 31 * result + lineSpacing.hashCode()
        result = 31 * result + outlined.hashCode()
        // extra relies on its own hashCode, so an extra value with identity hashing makes
        // equal-looking layers hash apart unless the same object is shared.
        result = 31 * result + (extra?.hashCode() ?: 0)

        return result
    }

}
