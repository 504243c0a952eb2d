/*
 * Shows effect search results: it collects the view model's effects state, submits each Result
 * list to the adapter and switches the empty view on or off, while searchByTitle passes a query on
 * to the view model. Dragging the list asks a parent fragment that implements HideKeyBoardListener
 * to hide the keyboard.
 */
package com.fenvaro.music.selector.ui.effect

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.ui.search.HideKeyBoardListener
import kotlinx.coroutines.launch

class EffectFragment3 : BaseEffectFragment() {
    public companion object {
        fun create(): EffectFragment3 {
            return EffectFragment3()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The parent is checked on every state change, so this fragment works under any
                // parent, and other parents simply get no keyboard handling.
                if (parentFragment is HideKeyBoardListener) {
                    // Only the change into SCROLL_STATE_DRAGGING triggers it; settling and idle
                    // changes do nothing.
                    newState.takeIf { it == RecyclerView.SCROLL_STATE_DRAGGING }?.let {
                        (parentFragment as HideKeyBoardListener).hideKeyBoard()
                    }
                }
            }
        })
    }

    override fun observeGroup() {
        lifecycleScope.launch {
            // Collection starts once the view lifecycle reaches CREATED and is cancelled when it
            // drops below it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.effects.collect {
                    // Loading is skipped, so the previous list and empty-view state stay on screen
                    // until a Result arrives.
                    if (it is EffectUiState.Result) {
                        adapter.submitList(it.effects)
                        if (it.effects.isEmpty()) {
                            binding.emptyView.visibility = View.VISIBLE
                        } else {
                            binding.emptyView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * 搜索
     */
    fun searchByTitle(title: String) {
        // Queries sent before the fragment is attached, or after it is detached, are dropped
        // without reaching the view model.
        if (context == null || !isAdded) {
            return
        }
        viewModel.searchEffects(title)
    }
}
