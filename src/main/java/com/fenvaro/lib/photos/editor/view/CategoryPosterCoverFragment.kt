package com.fenvaro.lib.photos.editor.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.PosterCoverAdapter
import app.data.library.LibraryViewModel
import n4.LayoutRes
import n4.ResourceIds
import poster.PosterItem

/**
 * The poster kind of the layouts panel (LayoutsFragment): the poster covers for the picture count
 * ("posterImageSize"), the bundled ones (assets editor_splicings/splicingCollageN/highRes) and then
 * the library's downloaded ones of group splicingCollageN, on "layoutSelectPosition". The editor
 * draws no poster templates (PosterLayer), so a pick only moves the selection.
 */
class CategoryPosterCoverFragment : androidx.fragment.app.Fragment() {
    private lateinit var adapter: PosterCoverAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutRes.fragment_layout_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val count = arguments?.getInt("posterImageSize") ?: 0
        val selected = arguments?.getInt("layoutSelectPosition") ?: 0
        val list = view.findViewById<RecyclerView>(ResourceIds.layout_list)
        list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val folder = "editor_splicings/splicingCollage$count/highRes"
        val bundled = (requireContext().assets.list(folder) ?: emptyArray()).sorted()
            .map { PosterItem(0, "file:///android_asset/$folder/$it", null) }
        adapter = PosterCoverAdapter(requireContext(), bundled, false)
        adapter.setItems(bundled, selected)
        list.adapter = adapter
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            .create(LibraryViewModel::class.java).getGroupItems("splicingCollage$count")
            .observe(viewLifecycleOwner) { items ->
                val downloaded = items.orEmpty().filter { it.localPath != null }.map { PosterItem(2, it.localPath, it.path) }
                adapter.setItems(bundled + downloaded, adapter.selectedPosition)
            }
    }
}
