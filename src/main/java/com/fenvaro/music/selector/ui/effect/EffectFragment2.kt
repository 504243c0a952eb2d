/*
 * Shows one tab and one ViewPager2 page per EffectOnlineGroup, taking the group list from an
 * EffectViewModel shared with the activity. onViewCreated starts collecting viewModel.groups, then
 * asks the view model to load, and keeps the loading view until a non-empty Result arrives. Each
 * such Result goes to showGroups, which installs the pager adapter, attaches a TabLayoutMediator
 * for the titles, then loads each tab icon with Glide and sizes each tab view. Any page change
 * pauses AudioPlayer2. The view binding exists only between onCreateView and onDestroyView.
 */
package com.fenvaro.music.selector.ui.effect

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenvaro.music.selector.data.EffectOnlineGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import playback.AudioPlayer2
import databinding.EffectFragmentBinding
import display.DensityUtils
import adapter.FragmentStateAdapterBase

class EffectFragment2 : Fragment() {
    private var binding: EffectFragmentBinding? = null
    /**
     * Throws if read while binding is null, that is before onCreateView or after onDestroyView.
     */
    private val safeBinding get() = binding!!
    /**
     * activityViewModels shares one EffectViewModel with the host activity, so loaded groups
     * outlive this fragment's view.
     */
    private val viewModel: EffectViewModel by activityViewModels()

    companion object {
        // Arguments start as an empty Bundle; newInstance only delegates here.
        fun create(): EffectFragment2 = EffectFragment2().apply {
            arguments = Bundle()
        }

        fun newInstance(): EffectFragment2 = create()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = EffectFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Content stays hidden until the first non-empty group list; a Loading state or an empty
        // Result leaves the loading view showing.
        safeBinding.contentLayout.visibility = View.INVISIBLE
        safeBinding.loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            // The collecting block is bound to the view lifecycle and is cancelled once that view
            // is destroyed, so collection follows the current binding.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.groups.collect {
                    when (it) {
                        is ClipIdFilter.Loading -> {
                            // Keep showing the loading view
                        }

                        is ClipIdFilter.Result -> {
                            if (it.data.isNotEmpty()) {
                                safeBinding.contentLayout.visibility = View.VISIBLE
                                safeBinding.loadingView.visibility = View.GONE
                                showGroups(it.data)
                            }
                        }
                    }
                }
            }
        }
        // 启动加载
        viewModel.loadGroups()
    }

    private fun showGroups(groups: List<EffectOnlineGroup>) {
        // The titles are copied into their own list so the mediator callback can look them up by
        // position.
        val tabTitles = ArrayList<String>()
        for (group in groups) {
            tabTitles.add(group.name)
        }
        // createFragment builds a new page fragment each time a position is requested.
        safeBinding.viewPager.offscreenPageLimit = 1
        // getItemCount returns the group count, so pages, tabs and icon indexes all cover the same
        // range.
        safeBinding.viewPager.adapter =
            object : FragmentStateAdapterBase(this) {
                override fun getItemCount(): Int {
                    return groups.count()
                }

                override fun createFragment(position: Int): Fragment {
                    return EffectFragment.newInstance(groups[position])
                }
            }
        // Every selected page, whether reached by swiping or by tapping a tab, pauses the shared
        // player.
        safeBinding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AudioPlayer2.pause()
            }
        })
        var mediator =
            TabLayoutMediator(safeBinding.tabLayout, safeBinding.viewPager) { tab, position ->
                bindTabTitle(tabTitles, tab, position)
            }
        mediator.attach()
        // attach builds the tabs from the adapter at once, so tabCount here equals groups.size and
        // index i picks both the tab and its group.
        val count = safeBinding.tabLayout.tabCount
        for (i in 0 until count) {
            val tab = safeBinding.tabLayout.getTabAt(i)
            tab?.let {
                // Glide.with(this) ties the icon request to this fragment's lifecycle; mutate
                // gives the tab its own copy of the drawable state.
                Glide.with(this).asDrawable()
                    .load("https://assets.example/videoEditor/audio_effect/Icons/${groups[i].icon}")
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            it.icon = resource.mutate()
                        }

                        // Nothing is reset when the request is cleared, so the tab keeps the icon
                        // it last received.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
                // Each tab becomes a centred 94dp square with 15dp after it; only the first tab
                // also gets 14dp before it.
                val res = DensityUtils.dpToPx(requireContext(), 94)
                // The cast requires the tab view's layout params to be LinearLayout.LayoutParams.
                val layoutParams = it.view.layoutParams as LinearLayout.LayoutParams
                layoutParams.apply {
                    width = res
                    height = res
                    gravity = Gravity.CENTER
                    if(i == 0){
                        marginStart = DensityUtils.dpToPx(requireContext(), 14)
                        marginEnd = DensityUtils.dpToPx(requireContext(), 15)
                    }else{
                        marginEnd = DensityUtils.dpToPx(requireContext(), 15)
                    }
                }
                // Assigning the params back makes the edited size and margins take effect.
                it.view.layoutParams = layoutParams
            }
        }
        // The pager always opens on the first group.
        safeBinding.viewPager.currentItem = 0
    }

    private fun bindTabTitle(tabTitles: List<String>, tab: TabLayout.Tab, position: Int) {
        // A position outside the title list leaves the tab text unset instead of throwing.
        if (position < 0 || position >= tabTitles.size) {
            return
        }
        tab.text = tabTitles[position]
    }
}
