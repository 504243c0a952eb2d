/*
 * Maps gallery column counts to span values for a grid, based on the screen sides and the item
 * spacing. init must run first, because it reads the spacing dimension and fills columnMap. Before
 * that, mapSpan returns its input, nearestKey returns its target and isInRange in mapped mode
 * returns false. spanForColumn and columnTypeForSpan snap a column count to the closest known key
 * before mapping.
 */
package app.utils

import android.content.Context
import com.fenvaro.photos.gallery.data.GalleryResIds
import com.fenvaro.photos.gallery.data.MediaDataHolder

object GridSizeHelper {
    /**
     * Keys are column counts across the short side; values are how many items of that width fit
     * along the long side.
     */
    private val columnMap: MutableMap<Int, Int> = mutableMapOf()
    var initialized = false
        private set

    private var spacing = 0

    fun getDimen(context: Context, id: Int): Int {
        return context.resources.getDimensionPixelSize(id)
    }

    /**
     * 计算整屏网格可容纳的项数。
     *
     * @param n 行与列的等分数。
     * @param orientation 为 1 时以短边为行方向、长边为列方向，否则相反。
     * @return (行方向边长 ÷ n) × (列方向边长 ÷ n)。
     */
    fun countItemsInGrid(n: Int, orientation: Int): Int {
        val v = if (orientation == 1) ScreenSize.shortSide() else  ScreenSize.longSide()
        val h = if (orientation == 1) ScreenSize.longSide() else ScreenSize.shortSide()

        val countInRow = v / n
        val countInCol = h / n

        return countInRow * countInCol
    }

    fun init(context: Context) {
        spacing = getDimen(context, GalleryResIds.placeholderIcon)
        val d = ScreenSize.longSide()
        if (MediaDataHolder.isCompactLayout()) {
            fillMapWithValues(d)
        } else {
            fillMap(d)
        }
        initialized = true
    }

    fun fillMap(d: Int) {
        for (i in 2..8) {
            val itemWidth = computeItemWidth(i)
            // For example, with a 1080 short side, a 2400 long side and spacing 4, column 3 gives
            // a width of (1080 - 8) / 3 = 357, and 2400 / 357 = 6.
            columnMap[i] = d / itemWidth
        }
    }

    fun fillMapWithValues(d: Int) {
        columnMap[2] = d / computeItemWidth(2)
        columnMap[3] = d / computeItemWidth(3)
        columnMap[5] = d / computeItemWidth(5)
        columnMap[8] = d / computeItemWidth(8)
    }

    fun computeItemWidth(layoutType: Int, col: Int = 0): Int {
        val d = if (col == 1) ScreenSize.longSide() else ScreenSize.shortSide()
        val offset = spacing * (layoutType - 1)
        // A layoutType of zero or less returns the whole side length.
        return if (layoutType > 0) (d - offset) / layoutType else d
    }

    fun mapSpan(span: Int): Int {
        return columnMap[span] ?: span
    }

    fun resolveSpan(type: Int): Int {
        // 5 maps to 3 and 8 maps to 5. Every other value maps to 2 on large screens and to 3
        // otherwise.
        return when (type) {
            SPAN_MEDIUM -> SPAN_EXPANDED
            SPAN_FULL -> SPAN_STANDARD
            else ->
                if (MediaDataHolder.isLargeScreen()) SPAN_MINIMAL else SPAN_DEFAULT
        }
    }

    fun spanForColumn(column: Int, mapped: Boolean): Int {
        return if (mapped) mapSpan(resolveSpan(nearestKey(column))) else resolveSpan(column)
    }

    fun isInRange(value: Int, mode: Int): Boolean {
        if (mode == 0) {
            return value in SPAN_MINIMAL..SPAN_FULL
        }
        val lower = columnMap[SPAN_MINIMAL] ?: return false
        val upper = columnMap[SPAN_FULL] ?: return false
        return value in lower..upper
    }

    fun toColumnType(span: Int): Int {
        return when (span) {
            SPAN_MINIMAL -> SPAN_EXPANDED
            SPAN_EXPANDED -> SPAN_STANDARD
            else -> SPAN_FULL
        }
    }

    fun columnTypeForSpan(span: Int, mapped: Boolean): Int {
        return if (mapped) mapSpan(toColumnType(nearestKey(span))) else toColumnType(span)
    }

    // 找出映射值与目标最接近的键，遍历中后者覆盖前者
    fun nearestKey(target: Int): Int {
        var result = target
        // With the example map {2:4, 3:6, 5:11, 8:18}, a target of 5 first matches key 2 (value
        // one below) and then key 3 (value one above), so 3 is returned.
        for (k in SPAN_MINIMAL..SPAN_FULL) {
            val v = columnMap[k] ?: continue
            when {
                v == target -> result = k
                v < target && (target - v) <= KEY_TOLERANCE_HI -> result = k
                v > target && (v - target) <= KEY_TOLERANCE_LO -> result = k
            }
        }
        return result
    }

    private const val SPAN_MINIMAL = 2
    private const val SPAN_EXPANDED = 3
    private const val SPAN_MEDIUM = 5
    private const val SPAN_STANDARD = SPAN_MEDIUM
    private const val SPAN_FULL = 8
    private const val SPAN_DEFAULT = SPAN_EXPANDED

    /**
     * A mapped value may sit up to 1 above or up to 2 below the target and still match.
     */
    private const val KEY_TOLERANCE_LO = 1

    private const val KEY_TOLERANCE_HI = 2



}
