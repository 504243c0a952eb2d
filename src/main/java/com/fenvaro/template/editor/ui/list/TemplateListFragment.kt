/*
 * Shows templates in a two-column staggered grid and leaves fetching and state to subclasses,
 * which supply loadTemplates and a StateFlow of ListUiState. onCreate reads the flags and theme
 * from saved state or arguments. onViewCreated then builds the themed header, the grid, the
 * spacing and the adapter, starts collecting the flow and requests the first load. Each state
 * toggles the error, empty and no-results views and hands loaded items to the adapter. Cell clicks
 * log an analytics event and open the detail screen for that position, and scroll requests made
 * before attachment wait for the next loaded state.
 */
package com.fenvaro.template.editor.ui.list

import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import databinding.TemplatePageViewHolder
import com.bumptech.glide.Glide
import com.fenvaro.template.editor.ui.detail.TemplateDetailActivity
import analytics.AnalyticsTracker
import display.DensityUtils
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import resources.ColorRes
import resources.DrawableRes
import compat.ColorUtils

abstract class TemplateListFragment : Fragment() {
    private var _binding: TemplatePageViewHolder? = null
    /**
     * Throws IllegalStateException outside the span between onCreateView and onDestroyView.
     */
    val binding get() = checkNotNull(_binding)

    private lateinit var adapter: TemplateListAdapter
    private var isFavorite: Boolean = false
    private var isHot: Boolean = false
    private var isLatest: Boolean = false
    private var hideTopSpace: Boolean = false
    private lateinit var layoutManager: StaggeredGridLayoutManager
    val viewModel: TemplateListViewModel by activityViewModels()

    private var themeMode: Int = 1

    /**
     * Is -1 when no group id was passed; callers can read it, but only onCreate sets it.
     */
    var groupId: Long = -1L
        private set
    /**
     * A value of -1 means no scroll is waiting.
     */
    private var pendingScrollPosition: Int = -1

    /**
     * Must stay 2, because imageWidth subtracts a single center gap and GridSpacingItemDecoration
     * only tells span 0 from the rest.
     */
    private val spanCount: Int = 2
    private val itemClickListener = View.OnClickListener { view ->
        activity?.let {
            // The tag holds the adapter position that TemplateViewHolder wrote at bind time.
            val position = view.tag as Int
            trackTemplateClick(position, it)
            openTemplateDetail(position, it)
        }
    }

    private fun onFabClick(view: View) {
        loadTemplates()
    }

    private fun scrollToPosition(position: Int) {
        // Out-of-range positions are ignored, including every position while the list is empty.
        if (position in 0 until adapter.currentList.size) {
            layoutManager.scrollToPosition(position)
        }
    }

    /**
     * A request made while the fragment is not added is kept and applied on the next
     * ListLoadedState.
     */
    fun requestScrollTo(position: Int) {
        if (isAdded) {
            scrollToPosition(position)
        } else {
            pendingScrollPosition = position
        }
    }

    fun openTemplateDetail(position: Int, ac: FragmentActivity) {
        if (position in 0 until adapter.currentList.size) {
            val item = adapter.currentList[position]
            TemplateDetailActivity.launch(ac, position, isFavorite, isHot, isLatest, item.groupId)
        }
    }

    fun trackTemplateClick(position: Int, ac: FragmentActivity) {
        if (position in 0 until adapter.currentList.size) {
            val item = adapter.currentList[position]
            // For a cover path such as "pack7/cover.jpg", substringBefore keeps "pack7". That has
            // no slash, so indexOf returns -1 and substring(0) keeps it whole. A coverUrl with no
            // slash is logged in full.
            val path = item.coverUrl.substringBefore("/")
            val name = path.substring(path.indexOf("/") + 1)
            AnalyticsTracker.logEvent(
                ac,
                "template_click",
                Pair("template_name", name)
            )
        }
    }

    private fun handleState(state: ListUiState) {
        when (state) {
            is ListUiState.ListLoadedState -> {
                binding.errorView.visibility = View.GONE
                binding.emptyView.visibility = View.GONE
                // refreshAdapter runs in the commit callback, after the adapter holds the new
                // list.
                adapter.submitList(state.templates) {
                    refreshAdapter()
                }
                // This is decided from the received list rather than from the adapter, whose
                // update may still be pending.
                binding.noResultsView.visibility = if (state.templates.isEmpty()) View.VISIBLE else View.GONE
                // The pending scroll is consumed once and checked against adapter.currentList as
                // it stands at this moment, so a position beyond it is dropped.
                if (pendingScrollPosition != -1) {
                    scrollToPosition(pendingScrollPosition)
                    pendingScrollPosition = -1
                }
            }
            is ListUiState.ListErrorState -> {
                binding.emptyView.visibility = View.GONE
                // The error view appears only when nothing is shown yet, so an error after a
                // successful load keeps the old items visible.
                if (adapter.itemCount == 0) binding.errorView.visibility = View.VISIBLE
                binding.noResultsView.visibility = View.GONE
            }
            is ListUiState.ListEmptyState -> {
                binding.errorView.visibility = View.GONE
                // As with errors, the empty view only replaces an empty grid.
                if (adapter.itemCount == 0) binding.emptyView.visibility = View.VISIBLE
                binding.noResultsView.visibility = View.GONE
            }
        }
    }

    private fun refreshAdapter() {
        // On API 29 the whole adapter is rebound. Elsewhere resetScrollState is posted to run
        // later on the view's thread, and it is skipped if the view is already gone.
        if (Build.VERSION.SDK_INT == 29) {
            adapter.notifyDataSetChanged()
        } else {
            val recyclerView = _binding?.recyclerView ?: return
            recyclerView.post {
                resetScroll(recyclerView)
            }
        }
    }

    private fun resetScroll(view: TemplateListRecyclerView) {
        view.resetScrollState()
    }

    abstract fun getTemplateState(): StateFlow<ListUiState>

    abstract fun loadTemplates()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments so values survive recreation; its keys match
        // those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            themeMode = savedInstanceState.getInt("themeMode", 1)
            isFavorite = savedInstanceState.getBoolean("isFavorite", false)
            isHot = savedInstanceState.getBoolean("isHot", false)
            isLatest = savedInstanceState.getBoolean("isLatest", false)
            hideTopSpace = savedInstanceState.getBoolean("hideTopSpace", false)
            groupId = savedInstanceState.getLong("groupId", -1L)
        } else {
            // The elvis defaults apply only when there are no arguments. A missing key in an
            // existing Bundle reads as 0, false or 0L, so themeMode would become 0 and take the
            // second theme.
            themeMode = arguments?.getInt("themeMode") ?: 1
            isFavorite = arguments?.getBoolean("isFavorite") ?: false
            isHot = arguments?.getBoolean("isHot") ?: false
            isLatest = arguments?.getBoolean("isLatest") ?: false
            hideTopSpace = arguments?.getBoolean("hideTopSpace") ?: false
            groupId = arguments?.getLong("groupId") ?: -1L
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = TemplatePageViewHolder.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Theme 1 uses the first color and header set; any other value uses the second.
        if (themeMode == 1) {
            binding.root.setBackgroundColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.bgTheme1
                )
            )
            binding.titleText.setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.titleTheme1
                )
            )
            binding.subtitleText.setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.subtitleTheme1
                )
            )
            Glide.with(this).load(DrawableRes.headerTheme1).into(binding.headerImage)
        } else {
            binding.root.setBackgroundColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.bgTheme2
                )
            )
            binding.titleText.setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.titleTheme2
                )
            )
            binding.subtitleText.setTextColor(
                ColorUtils.getColor(
                    requireContext(),
                    ColorRes.subtitleTheme2
                )
            )
            Glide.with(this).load(DrawableRes.headerTheme2).into(binding.headerImage)
        }


        binding.recyclerView.setHasFixedSize(true)
        layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        val sideSpacing = DensityUtils.dpToPx(requireContext(), 14)
        val centerSpacing = DensityUtils.dpToPx(requireContext(), 10)
        binding.recyclerView.layoutManager = layoutManager
        // The decoration is added only while an activity is attached. hideTopSpace is passed as
        // includeTopEdge, so true removes the top gap of positions 0 and 1.
        activity?.let {
            binding.recyclerView.addItemDecoration(
                GridSpacingItemDecoration(
                    sideSpacing,
                    centerSpacing,
                    DensityUtils.dpToPx(it, 18),
                    hideTopSpace
                )
            )
        }
        // This matches the decoration's horizontal gaps of two side gaps plus one center gap. With
        // a 1080 px screen, 42 px side and 30 px center, (1080 - 84 - 30) / 2 = 483 px per cell.
        val imageWidth =
            (resources.displayMetrics.widthPixels - sideSpacing * spanCount - centerSpacing) / spanCount
        adapter = TemplateListAdapter(imageWidth, itemClickListener, themeMode)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.autoRefreshDecoration = true

        // Collection runs while the view lifecycle is at least CREATED and ends with the view, so
        // handleState only touches binding while it exists.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                getTemplateState().collect { handleState(it) }
            }
        }

        binding.fab.setOnClickListener {
            onFabClick(it)
        }

        // The first load starts after the collector is launched, so its result reaches
        // handleState; the FAB repeats it.
        loadTemplates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment, which can outlive its view, keeps no destroyed
        // views.
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("themeMode", themeMode)
        outState.putBoolean("isFavorite", isFavorite)
        outState.putBoolean("isLatest", isLatest)
        outState.putBoolean("isHot", isHot)
        outState.putBoolean("hideTopSpace", hideTopSpace)
        outState.putLong("groupId", groupId)
    }

    companion object

}
