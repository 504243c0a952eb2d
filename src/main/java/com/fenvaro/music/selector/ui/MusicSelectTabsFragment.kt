/*
 * Hosts a two-page ViewPager2 for online music and effects, with tab titles set through
 * TabLayoutMediator, plus back and search buttons. The start page comes from defaultIndex, which
 * onCreate reads from saved state, then the arguments, then 0. It is applied at the end of
 * setupTabs, once the adapter and mediator exist. Every page change and the search button pause
 * AudioPlayer2, so a preview stops when the user moves to another page or to search. Search
 * replaces the activity's container with SearchTabsFragment and adds it to the back stack.
 */
package com.fenvaro.music.selector.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.fenvaro.music.selector.ui.effect.EffectFragment2
import com.fenvaro.music.selector.ui.online.MusicOnlineFragment
import app.search.tabs.SearchTabsFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentMusicSelectTabsBinding
import extensions.replaceFragment
import playback.AudioPlayer2
import selector.R

class MusicSelectTabsFragment : Fragment() {
    private var _binding: FragmentMusicSelectTabsBinding? = null
    /**
     * Throws IllegalArgumentException outside the view lifecycle, when _binding is null.
     */
    val binding get() = requireNotNull(_binding)

    private val tabFragments = mutableListOf<Fragment>()
    private var defaultIndex = 0

    companion object {
        fun newInstance(index: Int): MusicSelectTabsFragment {
            val fragment = MusicSelectTabsFragment()
            val args = Bundle()
            args.putInt("default_index", index)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When saved state exists its value wins even if the key is missing, since getInt then
        // returns 0; the arguments are read only on first creation.
        defaultIndex = savedInstanceState?.getInt("default_index") ?: arguments?.getInt("default_index") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMusicSelectTabsBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.back.setOnClickListener { onBackClick(it) }
        binding.search.setOnClickListener { onSearchClick(it) }
        setupTabs()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // defaultIndex is never changed after onCreate, so this stores the index first read, not
        // the page on screen.
        outState.putInt("default_index", defaultIndex)
    }

    private fun setupTabs() {
        val fragment1 = MusicOnlineFragment.newInstance()
        val fragment2 = EffectFragment2.newInstance()

        // setupTabs runs on each onViewCreated, so the list is cleared and refilled with new page
        // instances each time.
        tabFragments.clear()
        tabFragments.add(fragment1)
        tabFragments.add(fragment2)


        // FragmentStateAdapter(this) keeps the pages in this fragment's child fragment manager,
        // and each position indexes tabFragments directly.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabFragments.size
            override fun createFragment(position: Int): Fragment = tabFragments[position]
        }

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                AudioPlayer2.pause()
            }
        })

        // With two pages, a limit of 2 keeps both pages built once the pager has laid them out.
        binding.viewPager.offscreenPageLimit = 2

        // Title order must match tabFragments, with position 0 online and 1 effect; a third page
        // without a title would make configureTab index past this array.
        val tabTitles = arrayOf(
            R.string.online,
            R.string.effect
        )

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tabTitles, tab, position)
        }.attach()

        // Applied without animation after the mediator is attached, so the tab and the page start
        // out together.
        binding.viewPager.setCurrentItem(defaultIndex, false)
    }

    private fun configureTab(tabTitles: Array<Int>, tab: TabLayout.Tab, position: Int) {
        tab.setText(tabTitles[position])
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    fun onSearchClick(view: View) {
        AudioPlayer2.pause()
        activity?.replaceFragment(
            fragment = SearchTabsFragment.newInstance(),
            containerViewId = R.id.container,
            tag = SearchTabsFragment::class.qualifiedName,
            addToStack = true
        )
    }
}
