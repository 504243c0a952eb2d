/*
 * Shows a grid of mosaic thumbnails from a MediaItem2 list. Every image goes through one Glide
 * request built in init: placeholder and error image, a square size taken from the thumbnail
 * dimension, and the given RequestOptions when present. The download status picks the image source
 * and whether the download icon and percentage are shown. updateItem copies new download fields
 * into the existing item and rebinds it. A tap on an unselected tile tells the listener and then
 * moves the selection itself.
 */
package app.adapter2

import android.content.Context
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import res.DrawableRes
import model.MediaItem2
import res.DimenRes
import res.LayoutRes
import res.ResourceIds
import util.ShopPrefs

class MosaicAdapter constructor(private val context: Context, private val style: com.bumptech.glide.request.RequestOptions?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectionListener: OnMosaicSelectListener? = null
    private val tag = "MosaicAdapter"
    private var previousPosition = 0
    private var selectedPosition = 0
    private val items = ArrayList<MediaItem2>()
    /**
     * Assigned only in init, so it is set before any bind, which the non-null assertions in
     * bindMosaicHolder rely on.
     */
    private var requestBuilder: RequestBuilder<*>? = null
    private val inflater: LayoutInflater
    /**
     * Corner radius in pixels. It is replaced in init by the cornerRadius dimension and used by
     * each thumbnail's outline.
     */
    private var cornerRadius = 12

    init {
        val dSize = context.resources.getDimensionPixelOffset(DimenRes.thumbnailSize)
        cornerRadius = context.resources.getDimensionPixelOffset(DimenRes.cornerRadius)
        inflater = LayoutInflater.from(context)
        // The style is applied only when one is given.
        val builder =
            Glide.with(context).asDrawable().placeholder(DrawableRes.placeholder)
                .error(DrawableRes.placeholder)
                .override(dSize, dSize)
        requestBuilder = if (style != null) builder.apply(style) else builder
    }

    fun updateItems(t: MutableList<MediaItem2>?) {
        if (t != null) {
            items.clear()
            items.addAll(t)
            notifyDataSetChanged()
        }
    }

    fun setSelectionListener(listener: OnMosaicSelectListener?) {
        selectionListener = listener
    }

    /**
     * Copies only the progress, state, local path and status into the item already at index,
     * keeping that object. A null item or an index at or past the end is ignored, but a negative
     * index throws. Only the two-argument bind is overridden, so the payload still leads to a full
     * rebind.
     */
    fun updateItem(item: MediaItem2?, index: Int) {
        if (item != null) {
            if (index < items.size) {
                val downloadProgress = item.getDownloadProgress()
                items[index].setDownloadProgress(downloadProgress)
                items[index].setDownloadState(item.getDownloadState())
                items[index].setLocalPath(item.getLocalPath())
                items[index].setDownloadStatus(item.getDownloadStatus())
                notifyItemChanged(index, ResourceIds.mosaicProgress)
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(position)
        notifyItemChanged(previousPosition)
    }

    override fun getItemCount(): Int {
        return if (items.size > 0) items.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMosaicHolder(holder as MosaicHolder, position)
    }

    fun bindMosaicHolder(holder: MosaicHolder, position: Int) {
        val item = items[position]
        val downloadStatus = item.getDownloadStatus()
        // The remote address is a fixed base followed by the item's remote path.
        val url = StringBuilder()
            .append("https://assets.example/photolib/")
            .append(item.getRemotePath())
            .toString()
        // A status other than 0, 1 or 2 leaves the image, download icon and percentage as the
        // recycled holder last had them.
        when (downloadStatus) {
            // Remote item: shown from the URL with the download icon and, while loading, its progress
            1 -> {
                requestBuilder!!.load(url).into(holder.getImageView())
                holder.getLoadingIcon().setVisibility(VISIBLE)
                // Download state 1 shows the progress as a percentage, so 42 shows "42%". Any
                // other state hides the text.
                if (item.getDownloadState() == 1) {
                    holder.getPercentText().setVisibility(VISIBLE)
                    holder.getPercentText().setText("${item.getDownloadProgress()}%")
                } else {
                    holder.getPercentText().setVisibility(GONE)
                }
            }
            0, 2 -> {
                // A positive resource id is used first. Failing that, the remote address is used
                // when a network is available, and the local path when it is not.
                if (item.getResId() > 0) {
                    requestBuilder!!.load(item.getResId())
                        .into(holder.getImageView())
                } else if (ShopPrefs.isNetworkAvailable(context)) {
                    requestBuilder!!.load(url).into(holder.getImageView())
                } else {
                    requestBuilder!!.load(item.getLocalPath())
                        .into(holder.getImageView())
                }
                holder.getLoadingIcon().setVisibility(GONE)
                holder.getPercentText().visibility = GONE
            }
        }
        if (position == selectedPosition) {
            holder.getCheckIcon().setVisibility(VISIBLE)
        } else {
            holder.getCheckIcon().setVisibility(GONE)
        }
        if (position == selectedPosition) {
            holder.getCheckIcon().setVisibility(VISIBLE)
        } else {
            holder.getCheckIcon().setVisibility(GONE)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MosaicHolder {
        val view = inflater.inflate(LayoutRes.itemMosaic, viewGroup, false)
        return MosaicHolder(view)
    }

    inner class MosaicHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tileLayout: RelativeLayout
        private val imageView: AppCompatImageView
        private val checkIcon: AppCompatImageView
        private val loadingIcon: AppCompatImageView
        private val percentText: AppCompatTextView
        fun getCheckIcon(): AppCompatImageView {
            return checkIcon
        }

        fun getLoadingIcon(): AppCompatImageView {
            return loadingIcon
        }

        fun getImageView(): AppCompatImageView {
            return imageView
        }

        fun getPercentText(): AppCompatTextView {
            return percentText
        }

        init {
            imageView = itemView.findViewById(ResourceIds.mosaicImage) as AppCompatImageView
            percentText = itemView.findViewById(ResourceIds.mosaicProgress) as AppCompatTextView
            loadingIcon = itemView.findViewById(ResourceIds.mosaicDownload) as AppCompatImageView
            checkIcon = itemView.findViewById(ResourceIds.mosaicCheck) as AppCompatImageView
            tileLayout = itemView.findViewById(ResourceIds.mosaicContainer) as RelativeLayout
            // A tap on the selected tile, or one during a pending change, is ignored. The listener
            // is called before setSelectedPosition, so during the callback selectedPosition still
            // holds the old tile.
            itemView.setOnClickListener { view ->
                val position = this@MosaicHolder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION
                    && position != selectedPosition
                ) {
                    selectionListener?.onItemSelected(position)
                    setSelectedPosition(position)
                }
            }
            // Rounded corners for the thumbnail
            imageView.setOutlineProvider(object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // The rounded rectangle is sized from the image view's current width and
                    // height. setClipToOutline below is what clips the image to it.
                    outline.setRoundRect(0, 0, getImageView().width, getImageView().height, cornerRadius.toFloat())
                }
            })
            imageView.setClipToOutline(true)
        }
    }

    interface OnMosaicSelectListener {
        fun onItemSelected(position: Int)
    }
}
