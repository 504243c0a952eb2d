/*
 * Lists music items either for the full library or for an artist search, chosen by the "search"
 * flag. onCreate reads the flag from saved state, then the arguments, then false, before
 * onViewCreated calls observeData, so the right flow is picked. Each Success replaces the adapter
 * list and switches between the list and the empty view, which stays shown until the first Success
 * arrives. Only library mode calls loadAll, while every search edit calls searchByArtist in either
 * mode.
 */
package com.fenvaro.music.selector.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class SearchMusicFragment : BaseMusicSelectFragment() {
    private var isSearchMode: Boolean = false

    companion object {
        fun newInstance(search: Boolean = false): SearchMusicFragment {
            val fragment = SearchMusicFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("search", search)
            }
            return fragment
        }
    }

    override fun isSearchEnabled(): Boolean = true

    override fun observeData() {
        lifecycleScope.launch {
            // Collection runs while the fragment is at least STARTED and restarts each time it
            // returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val listFlow = if (isSearchMode) {
                    viewModel.searchByArtist
                } else {
                    viewModel.allMusic
                }

                listFlow.collect {
                    when (it) {
                        is MusicListState.Success -> {
                            mAdapter.submitList(it.musicItems)
                            if (it.musicItems.isEmpty()) {
                                showEmpty()
                            } else {
                                showList()
                            }
                        }

                        is MusicListState.Loading -> {}
                    }
                }
            }
        }

        if (!isSearchMode) {
            viewModel.loadAll()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSearchMode =
            savedInstanceState?.getBoolean("search", false)
                ?: arguments?.getBoolean("search", false) ?: false

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title bar is always hidden here, and the picker buttons only in search mode.
        binding.titleLayout.visibility = View.GONE
        if (isSearchMode) {
            binding.pickerLayout.visibility = View.GONE
        }
        showEmpty()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("search", isSearchMode)
    }

    override fun onSearchTextChanged(searchText: String) {
        // Edits that arrive while the fragment is detached are dropped.
        if (activity == null || !isAdded) return
        viewModel.searchByArtist(searchText)
    }
}
