package groups

import catalog.ArtStyleCatalog

/** The names (string ids) of the second art filter panel's groups, in data.ArtFilterData's order. */
class FilterGroupNames {
    companion object {
        val groupNames: IntArray get() = ArtStyleCatalog.DATA.categoryNameIds
    }
}
