package constants

import com.fenvaro.lib.photos.editor.R

/** The cutout's shape groups: the point count of each shape (in path-data order) and each group's icon. */
object EditorConstants {
    @JvmStatic
    fun shapePointCounts(): List<IntArray> = listOf(
        intArrayOf(4, 4),        // basic: square, rounded square
        intArrayOf(0, 0),        // round: circle, oval
        intArrayOf(3, 5),        // polygons: triangle, pentagon
        intArrayOf(10, 12),      // stars: five-point star, six-point star
        intArrayOf(0),           // heart
        intArrayOf(4, 6),        // other: diamond, hexagon
    )

    @JvmStatic
    fun shapeIcons(): IntArray = intArrayOf(
        R.drawable.cutout_shape_group_basic,
        R.drawable.cutout_shape_group_round,
        R.drawable.cutout_shape_group_polygon,
        R.drawable.cutout_shape_group_star,
        R.drawable.cutout_shape_group_heart,
        R.drawable.cutout_shape_group_other,
    )

    /**
     * The composer's outline presets in row order (names and radii: styles.StyleArrays): none, line,
     * dashed line (style 2), black underlay (3), inner outline (4), edge (6), glow (7), shadow (8);
     * widths in dp and colours.
     */
    @JvmStatic
    fun strokeStyles(): IntArray = intArrayOf(0, 1, 2, 3, 4, 6, 7, 8)

    @JvmStatic
    fun strokeWidths(): IntArray = intArrayOf(0, 3, 3, 4, 3, 3, 4, 3)

    @JvmStatic
    fun strokeColors(): IntArray = intArrayOf(
        0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFFFFF.toInt(), 0xFFFFEB3B.toInt(),
        0xFFFFFFFF.toInt(), 0xFF2196F3.toInt(), 0xFFFF4081.toInt(), 0xFF000000.toInt(),
    )
}
