package sort

import sorting.SortManager

/**
 * The albums tab's order: [sortMode] 1 by name, 2 by count, anything else by date; [sortOrder]
 * 1 ascending, anything else descending (the stored defaults are mode 3, order 2).
 */
data class SortOption(var sortMode: Int = 3, var sortOrder: Int = 2) {
    fun toSortManager(): SortManager = SortManager(
        when (sortMode) {
            1 -> SortManager.SORT_BY_NAME
            2 -> SortManager.SORT_BY_COUNT
            else -> SortManager.SORT_BY_DATE
        },
        sortOrder == 1
    )
}
