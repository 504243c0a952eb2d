/*
 * Fills a four-column grid from one of three flows of the activity-scoped PhotoPickerViewModel,
 * chosen by the media type kept in the arguments. The adapter shares the SelectorViewModel's
 * selector and observes it for as long as the view lives. Thumbnail previews go to
 * MediaPickerViewModel together with this page's media type. All three view models are
 * activity-scoped, so every tab reads and changes the same state.
 */
package com.fenvaro.video.editor.res.picker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.video.editor.res.picker.dataproxy.PhotoPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.MediaPickerViewModel
import com.fenvaro.video.editor.res.picker.viewmodels.SelectorViewModel
import gallery.adapters.BaseMediaAdapter
import gallery.adapters.SelectableMediaAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import ui.binding.RecyclerBinding

/**
 * One page of the resource picker's media (MediaPickerFragment2 makes one per tab): the grid of the
 * chosen album's media of one media type (1 all, 2 photos, 4 videos). Tapping a cell picks or
 * unpicks it in the picker's shared selection (SelectorViewModel.selector), whose 1-based order the
 * cells show; tapping a thumbnail asks the host to show the item's detail.
 */
class MediaTabFragment() : Fragment() {

    /**
     * The type is stored in the arguments so it survives recreation through the no-argument
     * constructor.
     */
    constructor(mediaType: Int) : this() {
        arguments = Bundle().apply { putInt(MEDIA_TYPE, mediaType) }
    }

    private val dataProxyViewModel: PhotoPickerViewModel by activityViewModels()
    private val selectorViewModel: SelectorViewModel by activityViewModels()
    private val pickerViewModel: MediaPickerViewModel by activityViewModels()

    private lateinit var binding: RecyclerBinding

    /**
     * Falls back to 1 when the arguments or the key are missing.
     */
    val mediaType: Int get() = arguments?.getInt(MEDIA_TYPE, 1) ?: 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selector = selectorViewModel.selector
        val adapter = SelectableMediaAdapter(requireContext(), selector)
        adapter.listener = object : BaseMediaAdapter.PickerListener {
            override fun onPreviewItem(item: MediaItem, sharedView: View) {
                pickerViewModel.showMediaItemDetail(mediaType, item, sharedView)
            }

            override fun getPlaceholderRes(): Int = android.R.color.darker_gray
        }
        // Passes the view's lifecycle rather than the fragment's, which matches the adapter: a new
        // adapter is made for each view.
        selector.observe(viewLifecycleOwner.lifecycle, adapter)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        binding.recyclerView.adapter = adapter

        // Type 2 reads sortFlow and type 4 reads countSelectedFlow; 1 and any other value read
        // mediaFlow.
        val media: Flow<List<MediaItem>> = when (mediaType) {
            2 -> dataProxyViewModel.sortFlow
            4 -> dataProxyViewModel.countSelectedFlow
            else -> dataProxyViewModel.mediaFlow
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It starts over on each
            // return to STARTED, collecting the flow anew and submitting what it emits.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                media.collect { adapter.submitList(it) }
            }
        }
    }

    companion object {
        private const val MEDIA_TYPE = "media_type"
        private const val SPAN_COUNT = 4
    }
}
