/*
 * Shows one tab and one ViewPager2 page per material group, built from the groups that the
 * activity-scoped MaterialViewModel emits after loadGroups. The fragment serves as the selection
 * contract for its pages. In onAttach it takes over the selection list of a host context or parent
 * fragment that implements the contract, so the pages and the host work on that one list. When a
 * page reports a change, onListUpdate makes every page resync from the list and, for internal
 * calls, passes the change on to the host.
 */
package com.fenvaro.video.materials.ui.material

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvaro.video.materials.data.MaterialGroup
import com.fenvaro.video.materials.databinding.MaterialTabBinding
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

/**
 * Material 主页
 */
class MaterialTabFragment : Fragment(), MaterialSelectContract {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: MaterialTabBinding? = null
    /**
     * Scoped to the activity, so other fragments of the same activity get this same view model
     * instance.
     */
    private val viewModel: MaterialViewModel by activityViewModels()
    /**
     * Indexes match tabTitles; both are rebuilt together on every Success emission.
     */
    private val groupFragments = ArrayList<MaterialListFragment>()
    private val tabTitles = ArrayList<String>()
    private var contract: MaterialSelectContract? = null
    /**
     * Stays its own empty list unless onAttach swaps in the reference that the host's
     * getSelectedItems returns.
     */
    private var selectedItems: MutableList<Any> = ArrayList()

    private val requireBinding get() = binding!!

    @SuppressLint("NotifyDataSetChanged")
    private fun initTabs(items: List<MaterialGroup>) {
        Log.i("MaterialTabFragment", "initTabs: $items")
        // Clearing first makes a repeated Success replace the tabs: a second emission of 3 groups
        // leaves 3 tabs, not 6.
        tabTitles.clear()
        groupFragments.clear()
        items.forEach {
            tabTitles.add(it.name)
            groupFragments.add(MaterialListFragment.newInstance(it.id))
        }
        // Keeps one neighbouring page on each side created while off screen.
        requireBinding.viewPager.offscreenPageLimit = 1
        // A fresh adapter is set on every rebuild, and createFragment hands back the instances
        // built above rather than creating new ones.
        requireBinding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment = groupFragments[position]

            override fun getItemCount(): Int = groupFragments.size
        }
        // A new mediator is attached on each rebuild; the position check leaves a tab untitled
        // rather than reading past tabTitles.
        TabLayoutMediator(
            requireBinding.tabLayout,
            requireBinding.viewPager
        ) { tab, position ->
            if (position in 0 until tabTitles.size) {
                tab.setText(tabTitles[position])
            }
        }.attach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 观察素材组数据刷新事件
        lifecycleScope.launch {
            // Collection runs only while the view lifecycle exists, so initTabs is not reached
            // after that view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.getGroupState().collect {
                    when (it) {
                        is MaterialGroupState.Success -> initTabs(it.groups)
                        // Failed and Loading only log, so any tabs already built stay as they are.
                        MaterialGroupState.Failed -> {
                            Log.i("MaterialTabFragment", "MaterialGroupState: Failed")
                        }
                        MaterialGroupState.Loading -> {
                            Log.i("MaterialTabFragment", "MaterialGroupState: Loading")
                        }
                    }
                }
            }
        }
        // Runs on every view creation; the result arrives only through the collector above.
        viewModel.loadGroups()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onListUpdate(internalCall: Boolean) {
        groupFragments.forEach {
            it.syncSelectedItems()
        }
        if (internalCall) {
            contract?.onListUpdate()
        }
    }

    companion object {
        fun newInstance(): MaterialTabFragment {
            val fragment = MaterialTabFragment()
            // Holds no arguments, since the groups come from the view model.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getSelectedItems(): MutableList<Any> = selectedItems

    /**
     * Runs before onCreateView, so the shared list is bound before initTabs builds any page.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context is checked before parentFragment. The first one that implements the contract is used.
        if (context is MaterialSelectContract) {
            contract = context
        } else if (parentFragment is MaterialSelectContract) {
            contract = parentFragment as MaterialSelectContract
        }
        contract?.run {
            // selectedItems stays an empty list when neither the context nor parentFragment implements the
            // contract.
            this@MaterialTabFragment.selectedItems = getSelectedItems()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is not attached here; the fragment manager adds it to the container.
        binding = MaterialTabBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Drops the materials from the shared selection (the media page's picks stay) and refreshes
     * every group page.
     */
    fun clearSelection() {
        // Removes only MaterialModel entries, so other item types in the shared list remain;
        // unlike onListUpdate, the host is not called.
        selectedItems.removeAll { it is com.fenvaro.video.materials.data.MaterialModel }
        groupFragments.forEach { it.syncSelectedItems() }
    }
}
