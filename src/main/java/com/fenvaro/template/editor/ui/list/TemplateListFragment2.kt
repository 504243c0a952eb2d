/*
 * Hosts a tab strip and pager of template lists: three fixed pages (favorites, hot, latest), then
 * one page per group, rebuilt each time the shared activity view model emits GroupsLoaded.
 * newInstance writes the options into the arguments bundle, and onCreate reads them back.
 * onViewCreated styles the header for the theme, starts two flow collectors, may open the detail
 * screen for a given template id, and then asks the view model to refresh. When groups load with
 * an id set, the view model is asked to locate that template, and the location flow selects the
 * matching group page and scrolls it.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.fenvaro.photos.gallery.data.GalleryStrings
import com.fenvaro.template.editor.data.GroupData
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentTemplateList2Binding
import kotlinx.coroutines.launch
import resources.ColorIds
import res.DrawableIds
import resources.EditStrings
import utils.DisplayUtils

class TemplateListFragment2 : Fragment() {

    /**
     * A value of 1 selects the light colours in onViewCreated; any other value selects dark.
     */
    private var themeMode: Int = 1
    /**
     * Becomes -1 when arguments exist but hold no id; null and -1 both mean there is no template
     * to open. Set to null once the location flow has selected its page.
     */
    private var templateId: Long? = null
    private var showBackButton: Boolean = false

    companion object {
        /**
         * Defaults differ from the field: themeMode 0 here lands in the dark branch, while the
         * field default of 1 is light.
         */
        fun newInstance(
            themeMode: Int = 0,
            templateId: Long? = null,
            showBackButton: Boolean = false
        ): TemplateListFragment2 {
            return TemplateListFragment2().apply {
                arguments = Bundle().apply {
                    putInt("themeMode", themeMode)
                    putBoolean("showBackButton", showBackButton)
                    // The key is written only for a non-null id, which is why onCreate reads it
                    // with a -1 default.
                    templateId?.let { putLong("templateId", it) }
                }
            }
        }
    }

    private val viewModel: TemplateListViewModel by activityViewModels()
    private var _binding: FragmentTemplateList2Binding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Pages in tab order, returned as they are by the adapter's createFragment: index 0 is
     * favorites, 1 hot, 2 latest, and 3 onward one per group.
     */
    val tabFragments: MutableList<Fragment> = mutableListOf()

    private fun buildTabs(groups: List<GroupData>) {
        // Titles are added in the same order as tabFragments, so titles[i] labels page i; each
        // call attaches a fresh adapter and mediator.
        val titles = mutableListOf<String>().apply {
            add(getString(GalleryStrings.favorite))
            add(getString(EditStrings.hot))
            add(getString(EditStrings.latest))
        }
        tabFragments.clear()
        tabFragments.add(FavoriteTemplateListFragment.newInstance(themeMode))
        tabFragments.add(HotTemplateListFragment.newInstance(themeMode))
        tabFragments.add(LatestTemplateListFragment.newInstance(themeMode))
        groups.forEach { group ->
            titles.add(group.name)
            // lookup result is not used
            viewModel.groupStatesView[group.id]
            tabFragments.add(GroupTemplateListFragment.newInstance(themeMode, group.id))
        }
        binding.viewPager.adapter = object : FragmentStateAdapter(this@TemplateListFragment2) {
            override fun getItemCount(): Int = tabFragments.size

            override fun createFragment(position: Int): Fragment {
                return tabFragments[position]
            }
        }
        // Keeps two pages on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 2
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.addOnTabSelectedListener(BoldTabListener())
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(titles, tab, position)
        }.attach()
        // Opens on the hot tab without animation; the three fixed tabs always make this check
        // pass.
        if (tabFragments.size > 1) {
            binding.viewPager.setCurrentItem(1, false)
        }
    }

    /**
     * The mediator calls this for each tab; out-of-range positions are ignored.
     */
    private fun configureTab(titles: MutableList<String>, tab: TabLayout.Tab, position: Int) {
        if (position < 0 || position >= titles.size) return
        tab.text = titles[position]
        if (position == 0) {
            // setCompoundDrawables uses the drawable's own bounds, so they are first set to its
            // minimum size; a missing drawable leaves the favorites tab with text only.
            val drawable = ResourcesCompat.getDrawable(resources, DrawableIds.tabIcon, null)?.apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            } ?: return
            val tabView = tab.view
            // Takes the second child of the tab view as its label; the cast throws if that child
            // is not a TextView.
            val textView = tabView[1] as TextView
            textView.setCompoundDrawables(null, null, drawable, null)
            textView.compoundDrawablePadding = DisplayUtils.dpToPx(textView.context, 6)
        }
    }

    private fun onBackClicked(view: View) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeMode = arguments?.getInt("themeMode") ?: 1
        templateId = arguments?.getLong("templateId", -1)
        showBackButton = arguments?.getBoolean("showBackButton", false) ?: false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        themeMode = arguments?.getInt("themeMode") ?: 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backButton.visibility = if (showBackButton) View.VISIBLE else View.GONE
        val padding = DisplayUtils.dpToPx(view.context, 17)
        // With a back button the title keeps only left padding. Without one it gets 17dp padding
        // on both sides, a 17dp top margin and a 3dp bottom margin.
        if (showBackButton) {
            binding.titleText.setPadding(padding, 0, 0, 0)
            binding.backButton.setOnClickListener { onBackClicked(it) }
        } else {
            binding.titleText.setPadding(padding, 0, padding, 0)
            // The cast requires the title's parent to be a LinearLayout.
            val titleParam = binding.titleText.layoutParams as LinearLayout.LayoutParams
            titleParam.topMargin = padding
            titleParam.bottomMargin = DisplayUtils.dpToPx(view.context, 3)
            titleParam.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }

        // Example: newInstance() with its defaults passes 0, so the dark colours apply.
        if (themeMode == 1) {
            binding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorIds.lightBackground))
            binding.tabLayout.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), ColorIds.lightBackground
                )
            )
            binding.tabLayout.setTabTextColors(
                ContextCompat.getColor(
                    requireContext(), ColorIds.lightTabText
                ), ContextCompat.getColor(requireContext(), ColorIds.lightTitleText)
            )
            binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.lightTitleText))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), ColorIds.darkBackground))
            binding.tabLayout.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(), ColorIds.darkBackground
                )
            )
            binding.tabLayout.setTabTextColors(
                ContextCompat.getColor(
                    requireContext(), ColorIds.darkTabText
                ), ContextCompat.getColor(requireContext(), ColorIds.darkTitleText)
            )
            binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.darkTitleText))
        }

        lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED and is cancelled when
            // the view is destroyed, which keeps binding valid inside.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.loadedEventsFlow.collect { event ->
                    when (event) {
                        is ListEvent.RefreshDone -> {
                        }

                        is ListEvent.GroupsLoaded -> {
                            // Tabs are built before locating, because the location collector
                            // checks indices against tabFragments.
                            buildTabs(event.groups)
                            templateId?.let { id ->
                                if (id != -1L) {
                                    viewModel.locateTemplate(id)
                                }
                            }
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.locationStateFlow.collect { state ->
                    if (state.groupIndex == -1 || state.groupId == -1L || state.itemIndex == -1) {
                        return@collect
                    }
                    // Group pages follow the fixed tabs, so groupIndex 1 maps to page 3, the first
                    // group tab; an index beyond the built pages is ignored.
                    if (state.groupIndex + 2 < tabFragments.size) {
                        binding.viewPager.setCurrentItem(state.groupIndex + 2, false)
                        // The cast throws unless the page at that position is a
                        // TemplateListFragment.
                        val fragment = tabFragments[state.groupIndex + 2] as TemplateListFragment
                        fragment.requestScrollTo(state.itemIndex)

                        // Clearing the id stops later GroupsLoaded events from locating it again.
                        templateId = null
                    }
                }
            }
        }

        // Runs each time the view is created while an id is still set, so the detail screen opens
        // on top of the list.
        templateId?.let { id ->
            if (id != -1L) {
                TemplateDetailActivity.launchById(requireActivity(), id)
            }
        }

        // Called last, after both collectors have been launched.
        viewModel.refreshTemplates()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTemplateList2Binding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Pages are built again by buildTabs on the next GroupsLoaded event.
        tabFragments.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that the arguments bundle uses.
        outState.putInt("themeMode", themeMode)
    }
}
