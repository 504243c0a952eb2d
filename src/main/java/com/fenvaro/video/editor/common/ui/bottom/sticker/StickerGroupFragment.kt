/*
 * Shows one sticker group as a four-column grid of thumbnails and sends taps to the nearest
 * sticker click listener. The group name comes in through the arguments set by newInstance and is
 * read back in onCreate. onViewCreated builds the adapter, binds its listener to an ancestor
 * fragment, or to the hosting activity if no ancestor fragment listens, then collects the group's
 * stickers from the view model. Each emission resizes the items and replaces the adapter's list.
 */
package com.fenvaro.video.editor.common.ui.bottom.sticker

import app.adapters.ThumbnailAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.launch
import app.data.library.LibraryViewModel
import listener.StickerClickListener
import res.R

class StickerGroupFragment : Fragment() {

    private val viewModel: LibraryViewModel by viewModels()

    private var groupName: String? = null
    private lateinit var glideRequestManager: RequestManager

    companion object {
        /**
         * The key written here must match the one read in onCreate; a null name is stored as null.
         */
        fun newInstance(groupName: String?) = StickerGroupFragment().apply {
            val bundle = Bundle()
            bundle.putString("groupName", groupName)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            groupName = it.getString("groupName")
        }
        glideRequestManager = Glide.with(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sticker_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        context?.let {
            recyclerView.layoutManager = GridLayoutManager(it, 4)
        }
        val adapter = ThumbnailAdapter(
            context,
            glideRequestManager,
            false
        )
        val activity = this.activity
        // Ancestor fragments take priority, so the activity is bound only when this returns false.
        val bound = bindListenerToAncestor(parentFragment, adapter)
        if (!bound && activity is StickerClickListener) {
            adapter.setListener(activity)
        }
        recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from a fresh flow
            // when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getStickers(groupName).asFlow().collect { filter ->
                    val width = recyclerView.width
                    // Width is read at each emission, so a 1000 px list gives items of 200 px; an
                    // unmeasured view gives 0.
                    adapter.setItemSize(width / 5)
                    adapter.setItems(filter)
                }
            }
        }
    }

    // Walks up the parent fragments and binds the first one that listens for sticker clicks.
    fun bindListenerToAncestor(parent: Fragment?, adapter: ThumbnailAdapter): Boolean {
        if (parent is StickerClickListener) {
            adapter.setListener(parent)
            return true
        } else parent?.let {
            // Recursion ends with false once a fragment has no parent fragment.
            return bindListenerToAncestor(it.parentFragment, adapter)
        }
        return false
    }
}
