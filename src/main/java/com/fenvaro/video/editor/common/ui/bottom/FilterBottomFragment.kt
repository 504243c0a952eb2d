/*
 * Shows a bottom panel for picking a filter and its intensity for one clip or picture-in-picture
 * item under edit. onCreate hands the edited item's key and the fromPip flag to FilterViewModel,
 * and the view setup then builds a horizontal list with one FilterAdapter per filter group inside
 * a ConcatAdapter, plus one tab per group, keeping tabs and scroll position in sync both ways. One
 * SelectionTracker shared by all adapters feeds applySelection, which applies or clears the filter
 * through the view model and refreshes the intensity seek bar. While started, editor command
 * events for the same key refresh the edited item.
 */
package com.fenvaro.video.editor.common.ui.bottom

import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.video.editor.common.ui.ColorRes
import com.fenvaro.video.editor.common.ui.DimenRes
import com.fenvaro.video.editor.common.ui.ext.launchWhenResumed
import com.fenvaro.video.editor.common.ui.ext.launchWhenStarted
import com.fenvaro.video.editor.common.ui.viewmodels.FilterViewModel
import com.fenvaro.video.editor.controller.AppVideoEditorController
import com.fenvaro.video.editor.filter.FiltersManager
import com.google.android.material.tabs.TabLayout
import app.ui.binding2.TabPanelBinding2
import app.video.key.HistoryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.layer.LutParameter
import editor.adapter.FilterAdapter
import editor.adapter.SpacingItemDecoration
import editor.selection.SelectionTracker
import jalnetro.ClipCommand2
import jalnetro.PipCommand
import kotlinx.coroutines.flow.filterIsInstance

class FilterBottomFragment : BaseBottomFragment() {
    companion object {

        /**
         * Stores both values under the same keys that onCreate and onSaveInstanceState use.
         */
        fun newInstance(
            editingKey: String,
            fromPip: Boolean
        ): FilterBottomFragment {
            val fragment = FilterBottomFragment()
            val args = Bundle()
            args.putBoolean("fromPip", fromPip)
            args.putString("editingKey", editingKey)
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var preferences: SharedPreferences

    /**
     * Activity-scoped controller shared with the rest of the editor, while sharedViewModel below
     * is scoped to this fragment and holds its editing state.
     */
    private val editorViewModel: AppVideoEditorController by activityViewModels()
    private val sharedViewModel: FilterViewModel by viewModels()
    /**
     * Group tints are picked by group index modulo the 13 entries, so a fourteenth group (index
     * 13) reuses the first color.
     */
    private val itemTintColors = listOf(
        ColorRes.y,
        ColorRes.z,
        ColorRes.D,
        ColorRes.E,
        ColorRes.F,
        ColorRes.G,
        ColorRes.H,
        ColorRes.I,
        ColorRes.J,
        ColorRes.K,
        ColorRes.A,
        ColorRes.B,
        ColorRes.C
    )

    /**
     * Assigned in onCreateView; reading binding before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: TabPanelBinding2

    private val binding: TabPanelBinding2
        get() = _binding

    /**
     * Stays null until setupRecyclerView runs, which is why the tab listener checks it before use.
     */
    private var concatAdapter: ConcatAdapter? = null

    private var selectedFilter: LutParameter? = null

    /**
     * The order of these groups sets both the adapter order and the tab order, so a tab index
     * equals its adapter's index in the ConcatAdapter.
     */
    private val filterGroups = FiltersManager.groups

    // Keeps the selected tab in sync with the group shown in the middle of the list.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Selecting the tab here does not scroll back, because onTabSelected skips scrolling when
        // the tab's adapter is already the one at the center.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // The center is the midpoint of the first and last visible positions, for example (3 +
            // 9) / 2 = 6.
            val visibleCenterPosition =
                (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2
            val adapter = recyclerView.adapter
            if (adapter is ConcatAdapter) {
                val result = adapter.getWrappedAdapterAndPosition(visibleCenterPosition)
                adapter.getAdapters().forEachIndexed { index, item ->
                    if (result.first == item) {
                        val tab = binding.tabs.getTabAt(index)
                        if (tab != null) {
                            binding.tabs.selectTab(tab, true)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fromPip: Boolean
        val editingKey: String
        // Saved state takes precedence over the arguments, and both paths fall back to false and
        // an empty key.
        if (savedInstanceState != null) {
            fromPip = savedInstanceState.getBoolean("fromPip", false)
            editingKey = savedInstanceState.getString("editingKey", "")
        } else {
            val args = arguments
            fromPip = args?.getBoolean("fromPip", false) ?: false
            editingKey = args?.getString("editingKey", "") ?: ""
        }
        // Runs before any view exists, so the view model already knows the edited item when
        // setupRecyclerView reads editingItem and filter.
        sharedViewModel.startEditing(editorViewModel, fromPip, editingKey)
        setHandleBackPressed(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TabPanelBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupTabs()
        setupSeekBar()

        launchWhenStarted {
            val editor = editorViewModel.editor
            // Only the command type matching fromPip is collected, and only for the edited key;
            // the item is looked up again and falls back to the command's own data.
            if (!sharedViewModel.fromPip) {
                editor.commandEvents.filterIsInstance<ClipCommand2>().collect { command ->
                    if (sharedViewModel.editingKey == command.key.value) {
                        sharedViewModel.editingItem = editorViewModel.findClip(command.key) ?: command.data
                    }
                }
            } else {
                editor.commandEvents.filterIsInstance<PipCommand>().collect { command ->
                    if (sharedViewModel.editingKey == command.key.value) {
                        sharedViewModel.editingItem = editor.findPipClip(command.key) ?: command.data
                    }
                }
            }
        }
    }


    /**
     * Editing is finished in the view model before leaving, then the panel is popped from
     * navigation.
     */
    override fun onCancelled() {
        sharedViewModel.finishEditing(editorViewModel)
        findNavController().popBackStack()
    }

    fun setupRecyclerView() = with(binding) {
        list.setHasFixedSize(true)
        list.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        list.addItemDecoration(
            SpacingItemDecoration(
                resources.getDimensionPixelSize(DimenRes.g),
                resources.getDimensionPixelSize(DimenRes.e),
            )
        )
        list.addOnScrollListener(scrollListener)

        // A single tracker across all group adapters keeps the selection single, even across
        // groups.
        val singleSelector = SelectionTracker<Any>()
        val adapters = mutableListOf<FilterAdapter>()
        filterGroups.forEachIndexed { index, group ->
            adapters.add(
                FilterAdapter(
                    group.filterList,
                    itemTintColors[index % itemTintColors.size],
                    singleSelector
                )
            )
        }
        val concatAdapter = ConcatAdapter(adapters)
        this@FilterBottomFragment.concatAdapter = concatAdapter
        list.setAdapter(concatAdapter)
        singleSelector.addObserver(object : SelectionTracker.SelectionObserver<FiltersManager.FilterItem> {
            override fun onSelectionChanged(key: FiltersManager.FilterItem, selected: Boolean) {
                // Passes the edited item's key and the view model's current filter, so
                // applySelection can tell a new choice from a reselection.
                applySelection(
                    selected,
                    key,
                    sharedViewModel.editingItem!!.key,
                    sharedViewModel.filter
                )
                panel.setEnabled(selected)
            }
        })

        // Clearing the selection calls the observer with selected false, which clears an applied
        // filter.
        panel.setOnClickListener { singleSelector.clearSelection() }

        panel.setEnabled(sharedViewModel.filter != null)

        // The seek bar starts enabled only when an item and a filter both exist.
        if (sharedViewModel.editingItem == null || sharedViewModel.filter == null) {
            seekBar.setEnabled(false)
        } else {
            seekBar.setEnabled(true)
            // Once resumed, the current filter is found in the list, scrolled to and selected.
            // Because the asset matches, applySelection keeps the current filter and only updates
            // the intensity UI.
            launchWhenResumed {
                val lut = sharedViewModel.filter
                if (lut != null) {
                    createSearchFlow(filterGroups, lut.assetName).collect {
                        list.scrollToPosition(it.first)
                        singleSelector.select(it.second)
                    }
                }
            }
        }
    }

    fun setupTabs() = with(binding) {
        // One tab per group, in the same order as the adapters.
        filterGroups.forEach { group ->
            val tab = tabs.newTab()
            tab.setText(group.groupName)
            tabs.addTab(tab)
        }

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab) {
                val localConcatAdapter = concatAdapter
                if (localConcatAdapter != null) {
                    val layoutManager = list.layoutManager as LinearLayoutManager
                    val visibleCenterPosition =
                        (layoutManager.findFirstVisibleItemPosition() + layoutManager.findLastVisibleItemPosition()) / 2
                    val result =
                        localConcatAdapter.getWrappedAdapterAndPosition(visibleCenterPosition)
                    // Scrolls only when the chosen tab's group is not already at the visible
                    // center.
                    if (localConcatAdapter.getAdapters()[tab.position] != result.first) {
                        // Scroll to the first item of the chosen group.
                        var position = 0
                        // The target position is the sum of the earlier groups' sizes; with sizes
                        // 5 and 8, tab 2 starts at 13. Counts added after the match are never
                        // used.
                        localConcatAdapter.getAdapters()
                            .forEachIndexed { index, adapter ->
                                if (index == tab.position) {
                                    layoutManager.scrollToPositionWithOffset(
                                        position,
                                        0
                                    )
                                } else {
                                    position += adapter.getItemCount()
                                }
                            }
                    }
                }
            }
        })
    }

    fun setupSeekBar() = with(binding) {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags reach the view model, for example 75 becomes 0.75f. Progress set
                // by updateIntensityUi only updates the text.
                if (fromUser) {
                    sharedViewModel.setIntensity(editorViewModel, progress / 100f)
                }
                titleText.setText(progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun applySelection(
        selected: Boolean,
        item: FiltersManager.FilterItem,
        key: HistoryKey,
        current: LutParameter?
    ) {
        // A new filter is applied only when the selected asset differs from the current one. A
        // clear happens only when something was applied and the item was deselected.
        val shouldApply = selected && (current == null || current.assetName != item.assetFile)
        val shouldClear = current != null && !selected
        // Reselecting the applied asset keeps the current parameter, so an intensity the user
        // changed, say 0.4, is not reset to the item's default.
        selectedFilter = if (!selected) {
            null
        } else if (shouldApply) {
            LutParameter(key, item.assetFile, item.intensity)
        } else {
            current
        }

        updateIntensityUi(selectedFilter?.intensity)

        // When nothing changed, for example on a reselection, the view model is not called again.
        if (shouldApply || shouldClear) {
            sharedViewModel.applyFilter(editorViewModel, selectedFilter)
        }
    }

    fun updateIntensityUi(filterIntensity: Float?) = with(binding) {
        // With no filter, the bar and text are reset to 0 and disabled, and the separator is
        // shown.
        if (filterIntensity == null) {
            seekBar.progress = 0
            titleText.setText("0")
            seekBar.isEnabled = false
            titleText.isEnabled = false
            separator.setVisibility(View.VISIBLE)
        } else {
            // Intensity maps to percent with truncation, so 0.755 becomes 75.
            val progress = (filterIntensity * 100).toInt()
            seekBar.progress = progress
            titleText.setText(progress.toString())
            seekBar.isEnabled = true
            titleText.isEnabled = true
            separator.visibility = View.INVISIBLE
        }
    }

    // Emits the absolute list position and the item whose asset matches filterName.
    private fun createSearchFlow(groups: List<FiltersManager.FilterGroup>, filterName: String) = flow {
        // The count adds up the sizes of earlier groups plus the index inside the matching group;
        // with sizes 4 and 6 and a match at index 2 of the second group, it emits 6. It emits at
        // most once and nothing if there is no match, and the search runs on the Default
        // dispatcher.
        var count = 0
        groupLoop@ for (group in groups) {
            for ((i, item) in group.filterList.withIndex()) {
                if (TextUtils.equals(item.assetFile, filterName)) {
                    count += i
                    emit(Pair(count, item))
                    break@groupLoop
                }
            }
            count += group.filterList.size
        }
    }.flowOn(Dispatchers.Default)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the same keys onCreate reads, so editing resumes on the same item after recreation.
        outState.putBoolean("fromPip", sharedViewModel.fromPip)
        outState.putString("editingKey", sharedViewModel.editingKey)
    }
}
