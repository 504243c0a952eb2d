/*
 * What one template list (favourites, hot, latest or a group) shows: nothing loaded yet or the load
 * failed, nothing to show, or the templates.
 */
package com.fenvaro.template.editor.ui.list

import com.fenvaro.template.editor.data.GroupData
import com.fenvaro.template.editor.data.TemplateModel

sealed class ListUiState {
    object ListErrorState : ListUiState()
    object ListEmptyState : ListUiState()
    data class ListLoadedState(val templates: List<TemplateModel>) : ListUiState() {
        /** The same list, under the name the detail feed reads. */
        val items: List<TemplateModel> get() = templates
    }
}

/** One-off events of the template list: a refresh started, the groups are known. */
sealed class ListEvent {
    object RefreshDone : ListEvent()
    data class GroupsLoaded(val groups: List<GroupData>) : ListEvent()
}

/** The outcome of downloading a template's packet. */
sealed class DeepLinkResult {
    object Success : DeepLinkResult()
    object Error : DeepLinkResult()
}

/** Where a template id lies: its group's index, its index in that group, and the group id. */
data class DeepLinkUiState(val groupIndex: Int, val itemIndex: Int, val groupId: Long)
