/*
 * Shows the templates of one group. It loads nothing itself and reads its state from the view
 * model's per-group map, keyed by groupId.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class GroupTemplateListFragment : TemplateListFragment() {

    override fun loadTemplates() {}

    override fun getTemplateState(): StateFlow<ListUiState> {
        // If groupId is -1, or the map has no entry for it, this returns a new flow that holds
        // only ListEmptyState, so the list shows as empty instead of failing.
        return if (groupId != -1L && viewModel.groupTemplateStates()[groupId] != null) viewModel.groupTemplateStates()[groupId] as StateFlow<ListUiState>
        else MutableStateFlow(ListUiState.ListEmptyState)
    }

    companion object {
        /**
         * groupId has no default and must always be given, unlike the theme mode and the top-space
         * flag.
         */
        fun newInstance(themeMode: Int = 0, groupId: Long, hideTopSpace: Boolean = false): GroupTemplateListFragment {
            val fragment = GroupTemplateListFragment()
            fragment.arguments = Bundle().apply {
                putInt("themeMode", themeMode)
                putLong("groupId", groupId)
                putBoolean("hideTopSpace", hideTopSpace)
            }
            return fragment
        }
    }
}
