package params

import app.filter.FilterParams

/**
 * What the mosaic brush paints with: the texture picked in the mosaic panel (its list index; a
 * downloaded texture's file in path, empty for a bundled one), its value, and its filter settings.
 */
class MosaicParams {
    var index: Int = 0
    var path: String? = ""
    var value: Int = 0
    var type: Int = 0
    /** How the layer draws it: 0 pixelates the picture, other modes use the filter or the texture. */
    var mode: Int = 0
    var filterParams: FilterParams? = null
}
