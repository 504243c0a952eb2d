/*
 * Shows a RecyclerView grid of image and video thumbnails from a DiffUtil-backed list of
 * MediaItem, and gives Glide's preloader requests for the same items. getItemViewType maps each
 * item to a holder type, onCreateViewHolder builds the matching holder, and bindTo either reloads
 * the thumbnail and selection badge or, with UpdateSelectedOverlay, refreshes only the badge.
 * Subclasses own the selection state through toggleSelection and getSelectionIndex. Holders call
 * the first on an item click and the second on every badge refresh. Preview clicks and placeholder
 * resources go through the optional PickerListener; with no listener, placeholder -1 is passed and
 * previews do nothing.
 */
package gallery.adapters

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import media.util.TimeFormatter
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.GlideException
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.fenvaro.photos.gallery.simple.ThumbnailOptions
import media.picker.PickerFragmentBinding
import ui.binding.StubSquareBinding
import ui.binding.StubVideoBinding

/**
 * areItemsTheSame compares signatureKey and areContentsTheSame compares mediaId(), so an item keeps its identity by one key while
 * changes to the other trigger a rebind.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MediaItem>() {
    override fun areItemsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
        return oldItem.signatureKey == newItem.signatureKey
    }

    override fun areContentsTheSame(oldItem: MediaItem, newItem: MediaItem): Boolean {
        return oldItem.mediaId() == newItem.mediaId()
    }
}

/**
 * context serves both for inflating rows and as the Glide request scope for every load and clear.
 */
abstract class BaseMediaAdapter(private val context: Context) :
    ListAdapter<MediaItem, BaseMediaAdapter.BaseViewHolder>(DIFF_CALLBACK),
    ListPreloader.PreloadModelProvider<MediaItem> {

    /**
     * While null, loads use placeholder -1 and preview clicks are dropped.
     */
    var listener: PickerListener? = null
    private val inflater = LayoutInflater.from(context)

    /**
     * Called from item clicks with the holder's bindingAdapterPosition, after the holder has
     * checked that it is not -1.
     */
    abstract fun toggleSelection(index: Int)

    /**
     * Holders treat -1 as not selected and hide the badge; any other value is shown as the badge
     * text.
     */
    abstract fun getSelectionIndex(data: MediaItem): Int

    /**
     * Builds the request that Glide's ListPreloader runs ahead of scrolling: a center-cropped
     * image, or for videos the frame at time 0; any other MediaItem subtype returns null, so
     * nothing is preloaded. These requests leave out the ThumbnailOptions.DEFAULT and HIGH
     * priority added at bind time.
     */
    override fun getPreloadRequestBuilder(item: MediaItem): RequestBuilder<*>? {
        return when (item) {
            is ImageItem -> Glide.with(context)
                .load(item.source)
                .centerCrop()
                .placeholder(listener?.getPlaceholderRes() ?: -1)

            is VideoItem -> Glide.with(context)
                .load(item.source)
                .frame(0L)
                .centerCrop()
                .placeholder(listener?.getPlaceholderRes() ?: -1)

            else -> null
        }
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * UpdateAll, the default, rebinds the thumbnail and the badge; UpdateSelectedOverlay
         * touches only the selection badge.
         */
        abstract fun bindTo(data: MediaItem, payload: UpdatePayload = UpdatePayload.UpdateAll)

        /**
         * Called from onViewRecycled to drop the holder's pending or shown image.
         */
        abstract fun clearImage()
    }

    /**
     * Returns a one-item list for the row at position, so preloading goes item by item; a position
     * outside 0 until itemCount gives an empty list instead of throwing.
     */
    override fun getPreloadItems(position: Int): List<MediaItem> {
        if (position in 0 until itemCount) {
            return getItem(position)?.run(::listOf) ?: emptyList()
        }
        return emptyList()
    }

    /**
     * onPreviewItem receives the tapped item plus the thumbnail view to use as the shared element;
     * getPlaceholderRes supplies the drawable resource shown while loads run.
     */
    interface PickerListener {
        fun onPreviewItem(item: MediaItem, sharedView: View)
        fun getPlaceholderRes(): Int
    }

    /**
     * Types 1 and 2 must stay in step with the cases in onCreateViewHolder; any other MediaItem
     * gets type 0 and an EmptyViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = currentList[position]
        return when (item) {
            is ImageItem -> 1
            is VideoItem -> 2
            else -> 0
        }
    }

    /**
     * Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> ImageViewHolder(inflater.inflate(media.picker.LayoutIds.IMAGE, parent, false))
            2 -> VideoViewHolder(inflater.inflate(media.picker.LayoutIds.VIDEO, parent, false))
            else -> EmptyViewHolder(inflater.inflate(media.picker.LayoutIds.EMPTY, parent, false))
        }
    }

    /**
     * Sent as notifyItemChanged payloads; as data objects, each one equals itself and prints by
     * its own name.
     */
    sealed interface UpdatePayload {
        data object UpdateAll : UpdatePayload
        data object UpdateSelectedOverlay : UpdatePayload
    }

    /**
     * Full bind, reached directly or through super when no usable payload is present.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = currentList[position]
        holder.bindTo(item)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. Example: payloads [UpdateSelectedOverlay] refresh
        // just the badge, while an empty list or a first entry of another type falls back to
        // super, which runs the full two-argument bind.
        if (payloads.isNotEmpty() && payloads[0] is UpdatePayload) {
            val item = currentList[position]
            holder.bindTo(item, payloads[0] as UpdatePayload)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Clearing here cancels any in-flight load, so a late result cannot land in a view that now
     * shows another item.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        holder.clearImage()
    }

    private inner class ImageViewHolder(itemView: View) :
        BaseViewHolder(itemView),
        com.bumptech.glide.request.RequestListener<Drawable>,
        View.OnClickListener {

        private val binding: StubSquareBinding = StubSquareBinding.bind(itemView)
        /**
         * Null until this holder first shows a selected item; a ViewStub can be inflated only
         * once, so the inflated badge is kept and reused across binds.
         */
        private var indexBadge: TextView? = null

        init {
            binding.imageView.setOnClickListener(this)
            binding.overlayImage.setOnClickListener(this)
            // setForceDarkAllowed exists from API 29; turning it off keeps the system force-dark
            // pass from recoloring the overlay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                binding.overlayImage.setForceDarkAllowed(false)
            }
        }

        /**
         * Clicks on the item toggle selection, while clicks on the shared thumbnail open a
         * preview. Both are ignored while bindingAdapterPosition returns -1.
         */
        override fun onClick(v: View) {
            when (v.id) {
                PickerFragmentBinding.IMAGE_ITEM ->
                    if (bindingAdapterPosition != -1) {
                        toggleSelection(bindingAdapterPosition)
                    }
                PickerFragmentBinding.SHARED_THUMBNAIL ->
                    if (bindingAdapterPosition != -1) {
                        notifyItemClicked(bindingAdapterPosition, binding.imageView)
                    }
            }
        }

        override fun bindTo(data: MediaItem, payload: UpdatePayload) {
            val isUpdatingAll = payload is UpdatePayload.UpdateAll
            if (isUpdatingAll) {
                // The transition name and the tag both carry mediaId as text, giving the view a
                // per-item string for shared-element transitions and lookups.
                ViewCompat.setTransitionName(binding.imageView, data.mediaId().toString())
                binding.imageView.tag = data.mediaId().toString()
                // into() replaces any earlier request on imageView, so fast rebinding keeps only
                // the newest load.
                Glide.with(context).load(data.source)
                    .apply(ThumbnailOptions.DEFAULT)
                    .listener(this)
                    .placeholder(
                        listener?.getPlaceholderRes()
                            ?: -1
                    )
                    .priority(Priority.HIGH)
                    .into(binding.imageView)
            }

            // Runs for both payload kinds, so a full bind also refreshes the badge.
            if (isUpdatingAll || payload is UpdatePayload.UpdateSelectedOverlay) {
                val selectionIndex = getSelectionIndex(data)
                // The stub is inflated only once an item is selected; a holder that never showed a
                // selected item leaves it uninflated on unselected binds.
                if (indexBadge != null || selectionIndex != -1) {
                    if (indexBadge == null) {
                        indexBadge = binding.stub.inflate() as TextView
                    }
                    // Example: getSelectionIndex returns 2, so the badge reads "2" and is visible;
                    // a later -1 sets the text to "-1" but hides the badge.
                    indexBadge!!.text = selectionIndex.toString()
                    indexBadge!!.visibility = if (selectionIndex != -1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        override fun clearImage() {
            // Any Exception thrown by clear is swallowed so recycling goes on.
            try {
                Glide.with(context).clear(binding.imageView)
            } catch (_: Exception) {
            }
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide apply its normal failure handling to the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Drawable>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide set the drawable into imageView as usual.
            return false
        }
    }

    /**
     * Holder for view type 0; binding and clearing do nothing, so such items show the empty
     * layout.
     */
    private inner class EmptyViewHolder(convertView: View) :
        BaseViewHolder(convertView) {

        override fun clearImage() = Unit

        override fun bindTo(data: MediaItem, payload: UpdatePayload) = Unit
    }

    /**
     * Follows the same pattern as ImageViewHolder, with a still frame for the thumbnail and a
     * duration label.
     */
    private inner class VideoViewHolder(convertView: View) :
        BaseViewHolder(convertView),
        com.bumptech.glide.request.RequestListener<Drawable>,
        View.OnClickListener {

        private val binding: StubVideoBinding = StubVideoBinding.bind(convertView)
        private var indexBadge: TextView? = null

        init {
            binding.videoThumbnail.setOnClickListener(this)
            binding.overlayImage.setOnClickListener(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                binding.overlayImage.setForceDarkAllowed(false)
            }
        }

        override fun onClick(v: View) {
            when (v.id) {
                // Clicks are dropped while bindingAdapterPosition is -1, RecyclerView.NO_POSITION.
                PickerFragmentBinding.VIDEO_ITEM ->
                    if (bindingAdapterPosition != -1) {
                        toggleSelection(bindingAdapterPosition)
                    }
                PickerFragmentBinding.SHARED_THUMBNAIL ->
                    if (bindingAdapterPosition != -1) {
                        notifyItemClicked(bindingAdapterPosition, binding.videoThumbnail)
                    }
            }
        }

        override fun bindTo(data: MediaItem, payload: UpdatePayload) {
            val isUpdatingAll = payload is UpdatePayload.UpdateAll
            if (isUpdatingAll) {
                ViewCompat.setTransitionName(binding.videoThumbnail, data.mediaId().toString())
                binding.videoThumbnail.tag = data.mediaId().toString()
                // frame(0L) asks Glide for the frame at 0 microseconds, so the thumbnail is the
                // video's first frame.
                Glide.with(context).load(data.source).frame(0L)
                    .listener(this)
                    .apply(ThumbnailOptions.DEFAULT)
                    .placeholder(
                        listener?.getPlaceholderRes()
                            ?: -1
                    )
                    .priority(Priority.HIGH)
                    .into(binding.videoThumbnail)
                // The duration label is written only for VideoItem; for other items it keeps
                // whatever text the holder last had.
                if (data is VideoItem) {
                    binding.duration.text = TimeFormatter.format(data.duration)
                }
            }

            if (isUpdatingAll || payload is UpdatePayload.UpdateSelectedOverlay) {
                val selectionIndex = getSelectionIndex(data)
                // Same badge logic as ImageViewHolder: inflated lazily on first selection, then
                // text and visibility updated on every refresh.
                if (indexBadge != null || selectionIndex != -1) {
                    if (indexBadge == null) {
                        indexBadge = binding.stub.inflate() as TextView
                    }
                    indexBadge!!.text = selectionIndex.toString()
                    indexBadge!!.visibility = if (selectionIndex != -1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        }

        override fun clearImage() {
            try {
                Glide.with(context).clear(binding.videoThumbnail)
            } catch (_: Exception) {
            }
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Drawable>?,
            dataSource: com.bumptech.glide.load.DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    /**
     * Looks up the item at position in currentList and passes it with the shared view to the
     * listener; does nothing when listener is null.
     */
    fun notifyItemClicked(position: Int, sharedView: View) {
        listener?.onPreviewItem(currentList[position], sharedView)
    }
}
