/*
 * Fragment that shows either the full music list or search results, chosen by a boolean "search"
 * flag. onCreate takes the flag from saved state or from the newInstance arguments. observeData
 * then reads it to pick which view-model flow to collect, so onCreate must run first. In search
 * mode, nothing loads until text changes reach viewModel.searchByTitle.
 */
package com.fenvaro.music.selector.ui

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class SearchFragment : BaseMusicSelectFragment() {

    companion object {
        fun newInstance(searchMode: Boolean = false) = SearchFragment().apply {
            arguments = Bundle().apply {
                putBoolean("search", searchMode)
            }
        }
    }

    override fun isSearchEnabled(): Boolean = false

    private var searchMode = false

    override fun onSearchTextChanged(searchText: String) {
        // Ignores text changes while the fragment is not attached.
        if (activity != null && isAdded) {
            viewModel.searchByTitle(searchText)
        }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Collects only while STARTED; collection is cancelled on stop and restarts on the
            // next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val flow = if (searchMode) {
                    viewModel.searchByTitle
                } else {
                    viewModel.musicItems
                }
                flow.collect { state ->
                    when (state) {
                        is MusicListState.Loading -> {}
                        is MusicListState.Success -> {
                            // An empty Success shows the empty view; Loading changes nothing on
                            // screen.
                            mAdapter.submitList(state.musicItems)
                            if (state.musicItems.isEmpty()) {
                                showEmpty()
                            } else {
                                showList()
                            }
                        }
                    }
                }
            }
        }

        // Search mode waits for typed text instead of loading every item.
        if(!searchMode){
            viewModel.loadItems()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments; the flag is false when neither has it.
        searchMode = savedInstanceState?.getBoolean("search", false) ?: arguments?.getBoolean("search", false) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("search", searchMode)
    }
}
