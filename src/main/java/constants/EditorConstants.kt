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
}
