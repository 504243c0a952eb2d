/*
 * Runs a search for the current text through the shared activity view model and shows two results:
 * a list of matching groups from searchAlbumData, and a short preview of media from
 * searchMediaData. The preview list goes into SearchStateHolder.searchState, where the child
 * SearchMediaFragment in searchMediaContainer picks it up. Tapping a group row or the show-all
 * control writes that group to viewModel.itemInfoData and then pushes SearchResultGridFragment.
 * Text set before the fragment is attached is only stored, and the search runs later from
 * onViewCreated. Toggle events from the event bus re-run the search, and the text is kept across
 * recreation through the saved state.
 */
package com.fenvaro.photos.gallery.common.lib.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.EventBusHelper
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryViewModel
import com.fenvaro.photos.gallery.data.MediaDataHolder
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.settings.Toggle
import app.ui.callback.ItemSelectionListener
import app.gallery.ui.addFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.Ids
import res.Layouts
import res.Strings
import app.storage.SearchResultGroupItem

class SearchFragment2 : Fragment(), View.OnClickListener {

    private lateinit var mHasResultLayout: ViewGroup
    private lateinit var mNoPhotosLayout: RelativeLayout
    private lateinit var mTvSearchCount: AppCompatTextView

    /**
     * Holds the last group from searchMediaData and is what show-all opens; it is null until the
     * first emission, and a non-group emission sets it back to null.
     */
    private var searchResult: SearchResultGroupItem? = null
    private val viewModel by activityViewModels<GalleryViewModel>()
    private var searchText = ""
    /**
     * The adapter holds this same list by reference, so it is changed in place and never
     * reassigned.
     */
    private val searchResultItems: MutableList<SearchResultGroupItem> = mutableListOf()

    private fun updateSearchResult(result: SearchResultGroupItem?) {
        searchResult = result
        // A null result clears searchResult but leaves the earlier preview and count text on
        // screen.
        result ?: return
        val list = result.mediaList
        // The preview shows at most 10 items on large screens and 8 otherwise. With 25 matches,
        // the first 8 are shown and the count text still reads result.count.
        val count = if (MediaDataHolder.isLargeScreen()) {
            10
        } else {
            8
        }
        val contentList = if (list.size > count) {
            list.subList(0, count)
        } else {
            list
        }
        // subList is only a view of result.mediaList, so it is copied into its own list before being
        // published.
        val mediaList = ArrayList<MediaItem>()
        mediaList.addAll(contentList.filterIsInstance<MediaItem>())
        // SearchMediaFragment observes this value and redraws its grid from it.
        SearchStateHolder.searchState.value = mediaList
        val text = getString(Strings.searchCountFormat)
        // The count shows the group's total, not the size of the shortened preview.
        val format = String.format(text, result.count)
        mTvSearchCount.text = format
    }

    private fun updateResults(adapter: SearchResultAdapter, results: List<SearchResultGroupItem>) {
        // Clearing and refilling the shared list keeps the adapter pointed at the same data;
        // notifyDataSetChanged then rebinds every row.
        searchResultItems.clear()
        searchResultItems.addAll(results)
        adapter.notifyDataSetChanged()
        val isEmpty = results.isEmpty()
        // An empty result shows the no-photos layout and hides the result layout; a non-empty one
        // does the reverse.
        mNoPhotosLayout.visibility = if (isEmpty) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mHasResultLayout.visibility = if (isEmpty) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun bindViews(view: View) {
        view.setOnClickListener { v -> onRootClicked(v) }
        view.findViewById<View>(Ids.showAll).setOnClickListener(this)
        mNoPhotosLayout = view.findViewById(Ids.noPhotosLayout)
        mHasResultLayout = view.findViewById(Ids.hasResultLayout)
        mTvSearchCount = view.findViewById(Ids.searchCount)
        view.findViewById<TextView>(Ids.showAll).setOnClickListener(this)
    }

    private fun onRootClicked(view: View) {
        // Clicks on the root view are consumed without any action.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            // The fragment is already added here, so setSearchText starts a search with the
            // restored text straight away.
            setSearchText(it.getString(KEY_SEARCH_TEXT, ""))
        }
        // The matching unregister is in onDestroyView.
        EventBusHelper.register(this)
        view.findViewById<RecyclerView>(Ids.searchResultList).run {
            val linearLayoutManager = LinearLayoutManager(requireContext())
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            val adapter = SearchResultAdapter(layoutInflater, searchResultItems, object :
                ItemSelectionListener {
                override fun onItemClick(view: View, position: Int) {
                    // bindingAdapterPosition can be -1 while a row is being removed, so the
                    // position is checked against the list before it is used.
                    if (position >= 0 && position < searchResultItems.size) {
                        viewModel.itemInfoData.value = searchResultItems[position]
                        showResultPage()
                    }
                }
            })
            this.adapter = adapter
            // The observers are tied to viewLifecycleOwner, so they stop when the view is
            // destroyed.
            observeViewModel(adapter)
        }
        performSearch()
        // After recreation the fragment manager restores the child itself, so the child is only
        // added on first creation.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    Ids.searchMediaContainer,
                    SearchMediaFragment.newInstance(arguments)
                )
                .commit()
        }
    }

    fun observeViewModel(adapter: SearchResultAdapter) {
        viewModel.searchAlbumData.observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST")
            updateResults(adapter, it as List<SearchResultGroupItem>)
        }
        viewModel.searchMediaData.observe(viewLifecycleOwner) {
            updateSearchResult(it as? SearchResultGroupItem)
        }
    }

    fun showResultPage() {
        // The grid page is only pushed when the host is an AppCompatActivity. It reads its group
        // from itemInfoData, so callers set that value first.
        activity?.let {
            if (it is AppCompatActivity) {
                it.addFragment(
                    SearchResultGridFragment.newInstance(arguments),
                    Ids.fragmentContainer,
                    SearchResultGridFragment::class.java.simpleName
                )
            }
        }
    }

    fun performSearch() {
        // An empty query starts no search, so the previous results stay on screen.
        if (!TextUtils.isEmpty(searchText)) {
            viewModel.searchAlbums(searchText)
            viewModel.searchMedia(searchText)
        }
    }

    fun setSearchText(value: String) {
        searchText = value
        // Before the fragment is attached, for example from newInstance, the text is only stored.
        if (isAdded) {
            performSearch()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(Layouts.searchFragment, container, false).also {
            bindViews(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusHelper.unregister(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == Ids.showAll) {
            // Show-all does nothing until a media group has arrived.
            searchResult?.let {
                viewModel.itemInfoData.value = it
                showResultPage()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: Toggle) {
        // Runs on the main thread and repeats the search with the current text, so the results
        // follow changed data.
        performSearch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_SEARCH_TEXT, searchText)
    }

    companion object {
        private const val KEY_SEARCH_TEXT = "key-search-text"

        fun newInstance(arguments: Bundle?, searchText: String) = SearchFragment2().apply {
            this.arguments = arguments
            // The instance is not attached yet, so this only stores the text. The text is not
            // written into arguments.
            setSearchText(searchText)
        }
    }

}
