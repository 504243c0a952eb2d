package shape

import android.graphics.Path

/** One shape of the cutout's shape list: its outline (path data), its point count and list position. */
class ShapePath {
    var path: Path? = null
    var pointCount: Int = 0
    var index: Int = 0
}
