/*
 * Backs a gallery grid: it keeps the current list of gallery items, turns each item into a view
 * type, builds or binds the matching holder, and feeds Glide's list preloader. On API 29 the list
 * is a plain mutable list that is replaced and fully refreshed on each submit; on every other
 * version an AsyncListDiffer holds it. Every read (count, item lookup, binding, span sizes,
 * preload) goes through getCurrentList, so both paths share the same logic. The RecyclerView
 * reference kept between attach and detach is only used to invalidate item decorations after a
 * diff is committed.
 */
package app.gallery.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.AdHolder
import app.gallery.holder.AdViewHolder
import app.gallery.holder.DefaultMediaViewHolder
import app.gallery.holder.MediaViewHolder
import app.gallery.holder.VideoMediaViewHolder
import app.storage.GroupHeaderItem
import app.storage.HeaderItem
import app.storage.ListItem
import app.storage.SectionItem
import app.ui.callback.MediaHoldListener
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.fenvaro.photos.gallery.data.bean.GalleryItem
import com.fenvaro.photos.gallery.data.bean.GroupItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.LayoutIds
import com.fenvaro.photos.gallery.simple.ui.ViewHolderFactory

/**
 * Subclasses may override holder creation and the thumbnail request. The hold listener supplies
 * the Glide request manager and the edit-mode flag that picks the view type.
 */
abstract class MediaAdapter(
    layoutInflater: LayoutInflater,
    differListener: AsyncListDiffer.ListListener<GalleryItem>,
    holderListener: MediaHoldListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ListPreloader.PreloadModelProvider<Any>,
    ViewHolderFactory.Provider {
    private val differ: AsyncListDiffer<GalleryItem>
    /**
     * Only filled and read on API 29, where it stands in for the differ's list.
     */
    private val items: MutableList<GalleryItem> = mutableListOf()
    /**
     * Each thumbnail request loads one media item's source on this shared builder.
     */
    private val requestBuilder: RequestBuilder<*> = holderListener.requestManager()
    private val inflater: LayoutInflater = layoutInflater
    private val diffListener: AsyncListDiffer.ListListener<GalleryItem> = differListener
    private val listener: MediaHoldListener = holderListener
    /**
     * When set, onCreateViewHolder asks this factory first and only falls back to createHolder
     * when it returns null.
     */
    private var extraViewHolderFactory: ViewHolderFactory? = null
    /**
     * Passed to override(), so it stays 0 until setThumbnailSize is called.
     */
    private var thumbnailSize: Int = 0
    private var recyclerView: RecyclerView? = null
    /**
     * Only the first entry is ever bound, via getHeaderItem.
     */
    private val headerItems = mutableListOf<AdHolder>()

    /** Preloads what the grid is about to show (the grid's own scroll listener). */
    var sectionAdapter: RecyclerView.OnScrollListener? = null

    fun setExtraViewHolderFactory(factory: ViewHolderFactory?) {
        extraViewHolderFactory = factory
    }

    fun setThumbnailSize(size: Int) {
        thumbnailSize = size
    }

    /**
     * On API 29 the differ is still created but gets no listener; submitList then calls
     * diffListener itself.
     */
    init {
        val differ = createDiffer()
        this.differ = differ
        // On API 29 the list is kept in this adapter instead of going through the differ
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            differ.addListListener(diffListener)
        }
    }

    /**
     * Marks every position changed so each row is rebound and its view type re-read, which matters
     * because the type depends on edit mode.
     */
    fun notifyItemsChanged() {
        notifyItemRangeChanged(0, itemCount)
    }

    /**
     * Does not notify; rows already bound keep their old ad until they are rebound.
     */
    fun setHeaderItems(list: List<AdHolder>) {
        headerItems.clear()
        headerItems.addAll(list)
    }

    fun getCurrentList(): List<GalleryItem> {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            items
        } else {
            differ.currentList
        }
    }

    /**
     * On API 29 the new list replaces the old one at once with a full refresh, then the listener
     * receives the previous and new lists. Elsewhere the differ diffs the list and commits it
     * later; a null list becomes empty in both paths.
     */
    fun submitList(list: List<GalleryItem>?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // The copy is required because getCurrentList returns items itself, which is cleared
            // on the next line.
            val previous = getCurrentList().toList()
            items.clear()
            if (list != null) {
                items.addAll(list)
            }
            notifyDataSetChanged()
            diffListener.onCurrentListChanged(previous, list ?: emptyList())
        } else {
            // The commit callback skips the first commit (skipNextLayout starts true); after that
            // it posts a decoration invalidation so spacing is recomputed after the layout pass.
            differ.submitList(list) {
                if (skipNextLayout) {
                    skipNextLayout = false
                } else {
                    recyclerView?.let { view ->
                        view.post {
                            view.invalidateItemDecorations()
                        }
                    }
                }
            }
        }
    }

    /**
     * Yields at most one model, the item at that position, and an empty list for a position out of
     * range.
     */
    override fun getPreloadItems(position: Int): List<Any> {
        val list = arrayListOf<Any>()
        val cache = getItem(position)
        if (cache != null) {
            list.add(cache)
        }
        return list
    }

    override fun getViewType(i: Int): Int {
        return getItemViewType(i)
    }

    /**
     * The cast holds because getPreloadItems only ever returns GalleryItems.
     */
    override fun getPreloadRequestBuilder(item: Any): RequestBuilder<*>? {
        return buildThumbnailRequest(item as GalleryItem)
    }

    /**
     * Returns null rather than throwing for any index outside the list, such as -1 or itemCount.
     */
    fun getItem(position: Int): GalleryItem? {
        if (position in getCurrentList().indices)
            return getCurrentList()[position]
        return null
    }

    override fun getItemCount(): Int {
        return getCurrentList().size
    }

    /**
     * Media and group items use their own ids; any other item falls back to RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return when (val item = getItem(position)) {
            is MediaItem -> item.getMediaId()
            is GroupItem -> item.getGroupId()
            else -> super.getItemId(position)
        }
    }

    /**
     * For example, an ImageItem gives 6, or 7 while in edit mode. Any other item gets the default
     * type 0, which createHolder rejects, so such items need a holder from the extra factory.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ImageItem -> if (listener.isEditMode()) 7 else 6
            is VideoItem -> if (listener.isEditMode()) 8 else 5
            is HeaderItem -> 4
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Types 5 and 8 share the video holder and types 6 and 7 share the image holder; only the
     * inflated layout differs.
     */
    override fun createHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            4 -> {
                AdViewHolder(
                    inflater.inflate(
                        LayoutIds.LAYOUT_BANNER_GRID, parent, false
                    )
                )
            }

            5 -> {
                createVideoViewHolder(
                    inflater.inflate(
                        LayoutIds.LAYOUT_VIDEO_GRID, parent, false
                    )
                )
            }

            6 -> {
                createMediaViewHolder(
                    inflater.inflate(
                        LayoutIds.LAYOUT_IMAGE_GRID, parent, false
                    )
                )
            }

            7 -> {
                createMediaViewHolder(
                    inflater.inflate(
                        LayoutIds.LAYOUT_IMAGE_EDIT_GRID, parent, false
                    )
                )
            }

            8 -> {
                createVideoViewHolder(
                    inflater.inflate(
                        LayoutIds.LAYOUT_VIDEO_EDIT_GRID, parent, false
                    )
                )
            }

            else -> throw IllegalArgumentException("Unknown view type: $i")
        }
    }

    /**
     * Returns -1 for types this adapter has no layout for.
     */
    override fun getLayoutId(i: Int): Int {
        return when (i) {
            4 -> LayoutIds.LAYOUT_BANNER_GRID
            5 -> LayoutIds.LAYOUT_VIDEO_GRID
            6 -> LayoutIds.LAYOUT_IMAGE_GRID
            7 -> LayoutIds.LAYOUT_IMAGE_EDIT_GRID
            8 -> LayoutIds.LAYOUT_VIDEO_EDIT_GRID
            else -> -1
        }
    }

    /**
     * Returns null for unknown types instead of throwing as createHolder does.
     */
    override fun createHolderForView(itemView: View, i: Int): RecyclerView.ViewHolder? {
        return when (i) {
            4 -> AdViewHolder(itemView)
            5 -> createVideoViewHolder(itemView)
            6 -> createMediaViewHolder(itemView)
            7 -> createMediaViewHolder(itemView)
            8 -> createVideoViewHolder(itemView)
            else -> null
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Binds only matching holder and item pairs; any other pairing is left as it was. An ad row
     * gets null when no header items were set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let {
            if (holder is MediaViewHolder && item is MediaItem) {
                holder.bind(item)
            } else if (holder is AdViewHolder && item is HeaderItem) {
                holder.bindAd(getHeaderItem())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        extraViewHolderFactory?.let {
            val holder = it.obtainViewHolder(parent, viewType)
            if (holder != null)
                return holder
        }
        return createHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * Always the first header item, or null when none were set.
     */
    protected fun getHeaderItem(): AdHolder? {
        return if (headerItems.isNotEmpty())
            headerItems[0]
        else
            null
    }
    /**
     * Declared after init, which is fine because init never reads it.
     */
    private var skipNextLayout = true

    protected open fun createMediaViewHolder(view: View): MediaViewHolder {
        return DefaultMediaViewHolder(view, listener)
    }

    protected open fun createVideoViewHolder(view: View): MediaViewHolder {
        return VideoMediaViewHolder(view, listener)
    }

    /**
     * A non-media item yields null, so the preloader starts no request for it.
     */
    protected open fun buildThumbnailRequest(item: GalleryItem): RequestBuilder<*>? {
        return if (item is MediaItem) {
            requestBuilder.load(item.getLoadSource()).priority(Priority.NORMAL).override(thumbnailSize)
        } else {
            null
        }
    }

    protected fun createDiffer(): AsyncListDiffer<GalleryItem> {
        return AsyncListDiffer(this, createDiffCallback())
    }

    protected fun createDiffCallback(): DiffUtil.ItemCallback<GalleryItem> {
        return DiffCallback()
    }

    /**
     * Linear scan that matches by media id and returns the first match, or -1 if none matches.
     */
    fun indexOfMediaItem(mediaItem: MediaItem): Int {
        for (i in 0 until getCurrentList().size) {
            val item = getCurrentList()[i]
            if (item is MediaItem) {
                if (mediaItem.getMediaId() == item.getMediaId()) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Media, section and list items take one cell; everything else, including a null out-of-range
     * item, spans the full row. With spanCount 4, a header returns 4 and an image returns 1.
     */
    fun createSpanSizeLookup(layoutManager: GridLayoutManager): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = getItem(position)
                return if (item !is MediaItem &&
                    item !is SectionItem &&
                    item !is ListItem
                ) {
                    layoutManager.spanCount
                } else 1
            }
        }
    }

    /**
     * Decides when a row is the same item and when it must be rebound while the differ computes
     * its updates.
     */
    class DiffCallback : DiffUtil.ItemCallback<GalleryItem>() {
        override fun areItemsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean {
            if (oldItem is MediaItem && newItem is MediaItem) {
                // Identity rests on the media item's equals implementation.
                return oldItem == newItem
            }
            // Timeline groups match when both key and group mode are equal.
            if (oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem) {
                return oldItem.getKey() == newItem.getKey() && oldItem.getGroupMode() == newItem.getGroupMode()
            }
            // Any two group headers, or any two sections, count as the same item, so a change in
            // them shows up as a content change rather than a move.
            if (oldItem is GroupHeaderItem && newItem is GroupHeaderItem) {
                return true
            }
            if (oldItem is SectionItem && newItem is SectionItem) {
                return true
            }

            return false
        }

        override fun areContentsTheSame(oldItem: GalleryItem, newItem: GalleryItem): Boolean {
            if (oldItem is MediaItem && newItem is MediaItem) {
                // Contents are judged by media id alone, so other changes to a media item cause no
                // rebind.
                return oldItem.getMediaId() == newItem.getMediaId()
            }
            if (oldItem is TimeLineGroupItem && newItem is TimeLineGroupItem) {
                return oldItem.hasSameContent(newItem)
            }

            if (oldItem is GroupHeaderItem && newItem is GroupHeaderItem) {
                // A group header is rebound when its count or state changes.
                return oldItem.getCount() == newItem.getCount() && oldItem.getState() == newItem.getState()
            }

            if (oldItem is HeaderItem && newItem is HeaderItem) {
                return oldItem.getState() == newItem.getState()
            }

            if (oldItem is SectionItem && newItem is SectionItem) {
                return true
            }
            // List items always report equal contents and are never rebound through a content
            // change.
            if (oldItem is ListItem && newItem is ListItem) {
                return true
            }

            return false
        }
    }

    companion object
}
