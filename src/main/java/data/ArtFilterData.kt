package data

import catalog.ArtStyleCatalog

/**
 * The second art filter panel's (ArtFilterFragment2) catalog: the art filter catalog
 * (catalog.ArtStyleCatalog) under that panel's names, parallel arrays indexed by group.
 */
class ArtFilterData {
    companion object {
        /** A group's icon: its first item's icon (none for the "Original" group). */
        val groupIcons: IntArray
            get() = ArtStyleCatalog.DATA.itemIconIds.map { it.firstOrNull() ?: 0 }.toIntArray()
        val groupLuts: Array<IntArray> get() = ArtStyleCatalog.DATA.itemPresets
        val groupColors: IntArray get() = ArtStyleCatalog.DATA.categoryColors
        val presetIds: Array<String> get() = ArtStyleCatalog.DATA.keyPrefixes
        val itemLabels: Array<Array<String>> get() = ArtStyleCatalog.DATA.itemLabels
        val itemIcons: Array<IntArray> get() = ArtStyleCatalog.DATA.itemIconIds
    }
}
