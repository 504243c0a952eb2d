package shape

/**
 * A group of the cutout's shapes (one title of the shape list): its icon, where its shapes start in
 * the flat shape list, and the shapes.
 */
class CutoutShape {
    var iconRes: Int = 0
    var startIndex: Int = 0
    var cutoutShapeItem: List<ShapePath> = ArrayList()

    /** A single shape of the second cutout dialog (app.cutout.CutoutDialogFragment): its outline. */
    var path: android.graphics.Path? = null

    /** Where the shape list scrolls to for this group: its first shape. */
    val scrollPosition: Int
        get() = startIndex

    val paths: List<ShapePath>?
        get() = cutoutShapeItem
}
