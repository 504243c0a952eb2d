/*
 * List rows: a category holding one group's items, or a loading placeholder.
 */
package com.fenvaro.music.selector.ui.online

sealed interface OnlineListItem {
    data class Category(
        val groupId: Long,
        val tag: String,
        val data: List<Any>
    ) : OnlineListItem

    data object Loading : OnlineListItem
}
