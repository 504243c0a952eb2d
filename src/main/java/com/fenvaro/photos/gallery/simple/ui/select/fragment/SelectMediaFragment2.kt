package com.fenvaro.photos.gallery.simple.ui.select.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ViewIds
import com.fenvaro.photos.gallery.simple.viewmodel.GalleryViewModel2
import event.SelectedChangedEvent
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.EventBusHelper
import media.util.TimeFormatter
import org.greenrobot.eventbus.EventBus

/**
 * The picker's media grid (SelectFragment's list): the media of the chosen album and media type,
 * newest first, with each picked item's order number. A tap picks or un-picks an item by posting
 * SelectedChangedEvent (0 pick, 1 un-pick); SelectFragment keeps the picked list and finishes.
 * Videos in 4K are not offered when the caller excludes them, and nothing is picked beyond the
 * maximum (-1: no maximum).
 */
open class SelectMediaFragment2 : Fragment() {
    protected val selectViewModel: GalleryViewModel2 by activityViewModels()

    var maxSelectCount: Int = 9
    var containVideo4K: Boolean = true
    var selectedAlbumItem: AlbumItem? = null
    var mediaType: Int = 1
    var containCameraBtn: Boolean = false
    var containSample: Boolean = false
    var filterOutGif: Boolean = false

    open val isSingleSelect: Boolean
        get() = maxSelectCount == 1

    protected var spanCount = 4
    private val picked = ArrayList<MediaItem>()
    private val items = ArrayList<MediaItem>()
    private lateinit var grid: RecyclerView
    private lateinit var empty: View
    private val gridAdapter = GridAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.mediaGridFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        grid = view.findViewById(ViewIds.mediaGrid)
        empty = view.findViewById(ViewIds.mediaEmpty)
        grid.layoutManager = GridLayoutManager(view.context, spanCount)
        grid.adapter = gridAdapter
        selectViewModel.sections.observe(viewLifecycleOwner) { data ->
            items.clear()
            data.source.filterIsInstanceTo(items)
            gridAdapter.notifyDataSetChanged()
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        EventBusHelper.register(this)
        load()
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    /** The device's media changed (or finished loading): show it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        if (view != null) load()
    }

    private fun load() {
        val album = selectedAlbumItem ?: AlbumItem(-1, null, null, AlbumItem.TYPE_RECENT)
        selectViewModel.loadSections(
            album, mediaType, spanCount = spanCount, containCameraBtn = false, filterOutGif = filterOutGif
        )
    }

    /** Shows another album or media type (the camera cell is the host's; it is not drawn here). */
    fun updateAlbum(albumItem: AlbumItem?, mediaType: Int, takePictureBtn: Boolean) {
        selectedAlbumItem = albumItem
        this.mediaType = mediaType
        containCameraBtn = takePictureBtn
        if (view != null) load()
    }

    /** Whether the item may be picked now: not a 4K video when those are excluded. */
    open fun isPickable(item: MediaItem): Boolean =
        containVideo4K || !(item is VideoItem && item.is4K())

    /** A tap on a media cell. */
    open fun onMediaClicked(item: MediaItem) {
        val index = picked.indexOf(item)
        if (index >= 0) {
            picked.removeAt(index)
            gridAdapter.notifyDataSetChanged()
            EventBus.getDefault().post(SelectedChangedEvent(1, item))
            return
        }
        if (!isPickable(item)) {
            Toast.makeText(requireContext(), "4K", Toast.LENGTH_SHORT).show()
            return
        }
        if (maxSelectCount != -1 && maxSelectCount != 1 && picked.size >= maxSelectCount) return
        if (maxSelectCount != 1) picked.add(item)
        gridAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SelectedChangedEvent(0, item))
    }

    /** The picked strip dropped an item. */
    fun removeSelectedItem(item: MediaItem) {
        if (picked.remove(item)) gridAdapter.notifyDataSetChanged()
    }

    /** The picked strip was reordered. */
    fun swapItems(from: Int, to: Int) {
        if (from in picked.indices && to in picked.indices) {
            java.util.Collections.swap(picked, from, to)
            gridAdapter.notifyDataSetChanged()
        }
    }

    /** A single pick went to the host's callback: the grid shows no pick. */
    open fun onMediaSelected(item: MediaItem) {
        picked.clear()
        gridAdapter.notifyDataSetChanged()
    }

    fun getSelectedItems(): List<MediaItem> = ArrayList(picked)

    private inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(ViewIds.mediaThumb)
        val duration: TextView = view.findViewById(ViewIds.mediaDuration)
        val index: TextView = view.findViewById(ViewIds.mediaIndex)
    }

    private inner class GridAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(layoutInflater.inflate(LayoutIds.mediaGridItem, parent, false))
            holder.itemView.setOnClickListener {
                items.getOrNull(holder.bindingAdapterPosition)?.let { onMediaClicked(it) }
            }
            return holder
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(holder.thumb).load(item.uri).centerCrop().into(holder.thumb)
            if (item is VideoItem) {
                holder.duration.visibility = View.VISIBLE
                holder.duration.text = TimeFormatter.formatDuration(item.duration)
            } else {
                holder.duration.visibility = View.GONE
            }
            val order = picked.indexOf(item)
            holder.index.visibility = if (order >= 0) View.VISIBLE else View.GONE
            holder.index.text = (order + 1).toString()
            holder.itemView.alpha = if (isPickable(item)) 1f else 0.4f
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        fun newInstance(
            args: Bundle?,
            maxSelectCount: Int,
            containVideo4K: Boolean,
            selectedAlbumItem: AlbumItem?,
            mediaType: Int,
            containCameraBtn: Boolean,
            containSample: Boolean,
            filterOutGif: Boolean,
        ): SelectMediaFragment2 = SelectMediaFragment2().apply {
            arguments = args
            this.maxSelectCount = maxSelectCount
            this.containVideo4K = containVideo4K
            this.selectedAlbumItem = selectedAlbumItem
            this.mediaType = mediaType
            this.containCameraBtn = containCameraBtn
            this.containSample = containSample
            this.filterOutGif = filterOutGif
        }
    }
}
