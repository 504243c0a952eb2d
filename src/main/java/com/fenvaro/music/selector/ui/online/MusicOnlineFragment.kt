/*
 * Builds the online music screen: a horizontal strip of music groups above a tab bar and a page
 * pager. onViewCreated does all the wiring. The group strip is filled by collecting the shared
 * view model's groupsFlow. Tabs and pager stay hidden behind a loading view until a non-empty list
 * arrives. Tapping a group or changing page pauses the shared player. The pager shows one
 * OnlineMusicFragment per id in tabIds, plus a MusicSourceFragment on the last tab.
 */
package com.fenvaro.music.selector.ui.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import playback.AudioPlayer2 as AudioPlayer
import app.music.util.replaceFragment
import res.StringIds
import res.ViewIds
import databinding.FragmentMusicOnlineBinding
import utils.DisplayUtils
import adapter.FragmentStateAdapterBase
import ui.selector.MusicSourceFragment

class MusicOnlineFragment : Fragment() {
    private val viewModel: OnlineViewModel by activityViewModels()
    private var _binding: FragmentMusicOnlineBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    private val tabTitleResIds = listOf(
        StringIds.music_online_tab_first,
        StringIds.music_online_tab_second,
        StringIds.music_online_tab_third,
        StringIds.music_online_tab_fourth,
        StringIds.music_online_tab_last,
    )

    /**
     * One id per online tab. It has one entry fewer than tabTitleResIds because the last tab takes
     * no id, and page i reads tabIds[i].
     */
    private val tabIds = listOf(
        -300L,
        -400L,
        -100L,
        -200L
    )

    private lateinit var musicOnlineGroupsAdapter: MusicOnlineGroupsAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Start in the loading state; only the Success branch below reveals tabs and pager.
        binding.tabContainer.visibility = View.INVISIBLE
        binding.pagerContainer.visibility = View.INVISIBLE
        binding.loadingView.visibility = View.VISIBLE
        // A new layout manager is built for each new view.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.musicOnlineRvGroups.layoutManager = layoutManager
        // The holder writes its adapter position into the view tag before calling this, and that
        // tag is how the tapped group is found in currentList.
        musicOnlineGroupsAdapter = MusicOnlineGroupsAdapter {
            AudioPlayer.pause()
            val group = musicOnlineGroupsAdapter.currentList[it.tag as Int]
            activity?.replaceFragment(
                MusicDetailFragment.newInstance(group),
                ViewIds.fragment_container,
                MusicDetailFragment::class.simpleName
            )
        }

        binding.musicOnlineRvGroups.addItemDecoration(
            SpacingItemDecoration(
                DisplayUtils.dpToPx(requireContext(), 14),
                DisplayUtils.dpToPx(requireContext(), 10),
                DisplayUtils.dpToPx(requireContext(), 18)
            )
        )
        binding.musicOnlineRvGroups.adapter = musicOnlineGroupsAdapter
        binding.musicOnlineRvGroups.setHasFixedSize(true)
        binding.progressIndicator.attachRecyclerView(binding.musicOnlineRvGroups)
        viewModel.loadConfig()

        lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled when
            // the view is destroyed, so binding is read only while it exists.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.groupsFlow.collect { event ->
                    when (event) {
                        is LikeEvent.Loading -> {
                        }

                        is LikeEvent.Error -> {

                        }

                        is LikeEvent.Success -> {
                            // A Success with no groups is still submitted but leaves the loading
                            // view showing and the tabs hidden.
                            if (event.data.isNotEmpty()) {
                                binding.tabContainer.visibility = View.VISIBLE
                                binding.pagerContainer.visibility = View.VISIBLE
                                binding.loadingView.visibility = View.GONE
                            }
                            musicOnlineGroupsAdapter.submitList(event.data)
                        }
                    }
                }
            }
        }

        val tabTitleList = mutableListOf<String>()
        for (i in tabTitleResIds.indices) {
            tabTitleList.add(getString(tabTitleResIds[i]))
        }
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = object : FragmentStateAdapterBase(this) {
            // createFragment builds a new page fragment each time a position is requested; the last
            // tab holds the source selector instead of an online list.
            override fun getItemCount(): Int = tabTitleList.size
            // With five titles, positions 0 to 3 map to tabIds[0] to tabIds[3] (for example,
            // position 2 gets the third title and -100L), and position 4 gets the source selector.
            override fun createFragment(position: Int): Fragment =
                if (position == tabTitleResIds.size - 1) MusicSourceFragment.newInstance4selector()
                else OnlineMusicFragment.newInstance(tabTitleList[position], tabIds[position])
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            if (position in 0 until tabTitleList.size) {
                tab?.text = tabTitleList[position]
            }
        }.attach()

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Switching pages stops whatever the shared player was playing.
                AudioPlayer.pause()
            }
        })
        binding.viewPager.currentItem = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists; onViewCreated replaces this instance for each view.
        layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMusicOnlineBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): MusicOnlineFragment {
            return MusicOnlineFragment().apply {
                // Empty arguments bundle; this class reads no arguments.
                arguments = Bundle()
            }
        }
    }

}
