package page

import sort.SortOption
import sorting.SortManager

/**
 * The album picker's list order, read from the albums tab's stored sort: [albumSortMode] 1 by
 * name, 2 by count, anything else by date; [albumSortOrder] 1 ascending, anything else descending.
 */
class PageConfig(var albumSortMode: Int = 3, var albumSortOrder: Int = 2) {
    fun toSortManager(): SortManager = SortOption(albumSortMode, albumSortOrder).toSortManager()
}
