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
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.AsyncListDiffer
import app.gallery.adapter.MediaAdapter
import app.ui.callback.MediaActionListener
import app.ui.callback.MediaHoldListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import detail.DetailDataStore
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
 *
 * A subclass may show the grid with its own MediaAdapter (createAdapter): its cells ask
 * [holdListener] and pick through it as a tap here does.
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

    /** The subclass's grid adapter (createAdapter), when it has one. */
    protected lateinit var adapter: MediaAdapter
    private var mediaAdapter: MediaAdapter? = null
    var layoutManager: GridLayoutManager? = null
        private set

    /** A picker grid is always picking. */
    open val isSelectMode: Boolean
        get() = true

    /** A tapped item's detail opens with a shared-element transition. */
    open val isTransitionEnabled: Boolean
        get() = true

    /** The subclass's own grid adapter; null shows the plain grid. */
    open fun createAdapter(): MediaAdapter? = null

    /** Whether sample cells are offered again (only when the caller asked for samples). */
    open fun shouldRestoreSample(): Boolean = containSample

    /** Called once the grid is set up. */
    open fun setupViews() {}

    /** A MediaAdapter grid's list changed. */
    protected val listChangeListener = AsyncListDiffer.ListListener<GalleryItem> { _, _ -> }

    /** A MediaAdapter grid's extra clicks: pick numbers stay shown. */
    protected val selectCallback: MediaActionListener = object : MediaActionListener {}

    /** What a MediaAdapter grid's cells ask: the picked state, and a tap picks or un-picks. */
    protected val holdListener: MediaHoldListener = object : MediaHoldListener {
        override fun getRequestBuilder(): RequestBuilder<Drawable> = Glide.with(this@SelectMediaFragment2).asDrawable()
        override fun isSelectMode(): Boolean = this@SelectMediaFragment2.isSelectMode
        override fun isSelected(position: Int): Boolean = itemAt(position)?.let { picked.contains(it) } ?: false
        override fun indexOfSelected(mediaItem: MediaItem): Int = picked.indexOf(mediaItem)
        override fun getMaxSelectCount(): Int = maxSelectCount
        override fun getSpanCount(): Int = spanCount
        override fun onItemClick(view: View, position: Int) {
            itemAt(position)?.let { onMediaClicked(it) }
        }
        override fun onItemPreview(view: View, position: Int) = openDetail(view, position)
    }

    /** Opens the tapped item's detail (the cell's preview button); the plain grid has none. */
    open fun openDetail(view: View, position: Int) {}

    private fun itemAt(position: Int): MediaItem? = mediaAdapter?.getItem(position) as? MediaItem ?: items.getOrNull(position)

    /** The media the grid shows, for the detail pager. */
    open fun cacheSelectedItems(item: MediaItem) {
        DetailDataStore.selectedItemsLiveData().value = ArrayList(items)
    }

    /** Where the tapped item stands among the media, for the detail pager. */
    open fun cacheDetailPosition(position: Int) {
        val index = itemAt(position)?.let { items.indexOf(it) } ?: -1
        DetailDataStore.detailPositionLiveData().value = if (index < 0) 0 else index
    }

    private fun refreshGrid() {
        val custom = mediaAdapter
        if (custom != null) custom.notifyItemsChanged() else gridAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.mediaGridFragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        grid = view.findViewById(ViewIds.mediaGrid)
        empty = view.findViewById(ViewIds.mediaEmpty)
        val manager = GridLayoutManager(view.context, spanCount)
        layoutManager = manager
        grid.layoutManager = manager
        val custom = createAdapter()
        if (custom != null) {
            adapter = custom
            mediaAdapter = custom
            grid.adapter = custom
        } else {
            grid.adapter = gridAdapter
        }
        setupViews()
        selectViewModel.sections.observe(viewLifecycleOwner) { data ->
            items.clear()
            data.source.filterIsInstanceTo(items)
            if (custom != null) custom.submitList(ArrayList<GalleryItem>(items)) else gridAdapter.notifyDataSetChanged()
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
            refreshGrid()
            EventBus.getDefault().post(SelectedChangedEvent(1, item))
            return
        }
        if (!isPickable(item)) {
            Toast.makeText(requireContext(), "4K", Toast.LENGTH_SHORT).show()
            return
        }
        if (maxSelectCount != -1 && maxSelectCount != 1 && picked.size >= maxSelectCount) return
        if (maxSelectCount != 1) picked.add(item)
        refreshGrid()
        EventBus.getDefault().post(SelectedChangedEvent(0, item))
    }

    /** The picked strip dropped an item. */
    fun removeSelectedItem(item: MediaItem) {
        if (picked.remove(item)) refreshGrid()
    }

    /** The picked strip was reordered. */
    fun swapItems(from: Int, to: Int) {
        if (from in picked.indices && to in picked.indices) {
            java.util.Collections.swap(picked, from, to)
            refreshGrid()
        }
    }

    /** A single pick went to the host's callback: the grid shows no pick. */
    open fun onMediaSelected(item: MediaItem) {
        picked.clear()
        refreshGrid()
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
