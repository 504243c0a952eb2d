/*
 * Loads and shows the effects of one online group. The group comes from the fragment arguments on
 * first creation or from saved state after recreation, and it is written back in
 * onSaveInstanceState. observeGroup collects results from the shared view model while the view
 * lifecycle is at least CREATED, keeps only results for this group, and shows or hides the empty
 * view. It then asks the view model to load that group after a 300 ms delay.
 */
package com.fenvaro.music.selector.ui.effect

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.music.selector.data.EffectOnlineGroup
import kotlinx.coroutines.launch

class EffectFragment : BaseEffectFragment() {
    /**
     * Null when no group was passed in; then no load is requested and every result is ignored.
     */
    private var effectGroup: EffectOnlineGroup? = null

    override fun observeGroup() {
        lifecycleScope.launch {
            // Collection stops when the view is destroyed and restarts with the next view, so a
            // destroyed binding is not touched.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.events.collect { r ->
                    when (r) {
                        is EffectGroupResult.Success -> {
                            // The view model is shared across the activity, so results for other
                            // groups are dropped.
                            if (effectGroup != null && r.groupId == effectGroup!!.id) {
                                adapter.submitList(r.effects)
                                if (r.effects.isEmpty()) {
                                    binding.emptyView.visibility = View.VISIBLE
                                } else {
                                    binding.emptyView.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }
        effectGroup?.let {
            // Posted through the recycler view, so the load request runs on the main thread 300 ms
            // after this method returns.
            binding.recyclerView.postDelayed({
                viewModel.loadEffects(it.id)
            }, 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, saved state takes priority over the arguments.
        if (savedInstanceState != null) {
            effectGroup = savedInstanceState.getParcelable(EFFECT_GROUP)
        } else {
            val arguments = arguments
            effectGroup = arguments?.getParcelable(EFFECT_GROUP)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EFFECT_GROUP, effectGroup)
    }

    companion object {
        private const val EFFECT_GROUP = "effect_group"

        /**
         * Passing the group in the arguments bundle lets it survive recreation.
         */
        fun newInstance(effectOnlineGroup: EffectOnlineGroup): EffectFragment {
            val fragment = EffectFragment()
            val args = Bundle()
            args.putParcelable(EFFECT_GROUP, effectOnlineGroup)
            fragment.arguments = args
            return fragment
        }
    }
}
