/*
 * Shows a horizontal strip of video frame thumbnails at evenly spaced times, with an empty
 * placeholder cell at each end. loadThumbnails fills a list of Thumbnail entries for one uri. The
 * first layout pass sizes the cells from the view's width, creates an adapter that shares that
 * same list, and reports the frame count and item width to the listener. The adapter chooses a
 * placeholder or a frame cell by whether the entry's uri is empty, and frame cells load their
 * bitmaps through Glide. The shared VideoThumbHelper is shut down when the view detaches.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.simple.R
import app.executor.VideoThumbHelper
import signature.CoverSignature
import app.gallery.ui.MediaItemUtils
import app.utils.ScreenSize

class VideoThumbnailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * If this is read before the first layout, it falls back to a value from the screen size:
     * width/16 in landscape, otherwise height/8 (a height of 1600 gives 200). onLayout later
     * overwrites it.
     */
    var mItemWidth = 0
        get() {
            if (field == 0) {
                field = if (MediaItemUtils.isLandscape(context)) {
                    ScreenSize.width / 16
                } else {
                    ScreenSize.height / 8
                }
            }
            return field
        }
    private var uri: Uri? = null
    private val thumbnails = ArrayList<Thumbnail>()
    private var thumbnailCount = 0
    /**
     * Fallback before layout is half the screen width or height; onLayout replaces it with half of
     * the view's own width.
     */
    var mHalfScreenWidth = 0
        get() {
            if (field == 0) {
                field = if (MediaItemUtils.isLandscape(context)) {
                    ScreenSize.width / 2
                } else {
                    ScreenSize.height / 2
                }
            }
            return field
        }
    /**
     * Makes sure the sizing, adapter creation and listener call happen on the first layout pass
     * only.
     */
    private var needsLayoutInit = true
    var mItemWidthChangeListener: ItemWidthListener? = null

    init {
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VideoThumbHelper.shutdown()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (needsLayoutInit) {
            // Example: a view width of 1080 gives a half width of 540, so the item width is 135 in
            // portrait and 67 in landscape.
            mHalfScreenWidth = (r - l) / 2
            mItemWidth = if (MediaItemUtils.isLandscape(context)) {
                mHalfScreenWidth / 8
            } else {
                mHalfScreenWidth / 4
            }
            // The adapter gets the same thumbnails list, so later loadThumbnails changes appear
            // through notifyDataSetChanged. Placeholders take the half view width, and frame cells
            // take the item width as their size.
            if (adapter == null) {
                adapter = VideoThumbAdapter(context, thumbnails)
                (adapter as VideoThumbAdapter).itemWidth = mHalfScreenWidth
                (adapter as VideoThumbAdapter).itemHeight = mItemWidth
            }
            needsLayoutInit = false
            // If loadThumbnails has not run yet, the reported count is 0.
            mItemWidthChangeListener?.onItemWidthChanged(thumbnailCount, mItemWidth)
        }
    }

    fun loadThumbnails(uri: Uri, startTimeUs: Long, endTimeUs: Long, count: Int) {
        // A call with the same uri string returns at once, so new times or a new count for that
        // uri are ignored.
        if (TextUtils.equals(uri.toString(), this.uri?.toString())) return
        this.uri = uri
        thumbnailCount = count
        thumbnails.clear()
        // A count of 0 or less adds no frames, which leaves only the two placeholders.
        for (i in 0 until count) {
            // Example: with start 0, end 10,000,000 and count 4, the times are 0, 2,500,000,
            // 5,000,000 and 7,500,000.
            val timeUs =
                startTimeUs + ((endTimeUs - startTimeUs) * (i * 1.0f / count)).toLong()
            thumbnails.add(Thumbnail(uri, timeUs))
        }
        // Empty-uri entries are padding placeholders at both ends of the strip
        thumbnails.add(0, Thumbnail(Uri.EMPTY, 0))
        thumbnails.add(Thumbnail(Uri.EMPTY, endTimeUs))
        // Before the first layout the adapter is null, and the filled list is picked up when
        // onLayout creates the adapter.
        adapter?.notifyDataSetChanged()
    }

    class VideoThumbAdapter internal constructor(
        context: Context, val dataList: MutableList<Thumbnail>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var itemWidth = 0
        var itemHeight = 0
        private val inflater: LayoutInflater

        init {
            inflater = LayoutInflater.from(context)
        }

        /**
         * Type 1 marks the empty-uri placeholders and type 0 marks real frames; onCreateViewHolder
         * branches on this.
         */
        override fun getItemViewType(position: Int): Int {
            return if (TextUtils.equals(dataList[position].uri.toString(), Uri.EMPTY.toString())) {
                1
            } else {
                0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val itemView = inflater.inflate(R.layout.item_video_thumbnail, parent, false)
                // itemHeight holds the item width, so the image becomes a square of that size.
                ThumbnailHolder(itemView, itemHeight)
            } else {
                val itemView = inflater.inflate(R.layout.item_video_placeholder, parent, false)
                // Inflating against the parent gives non-null layout params, which are resized
                // here to the half-width placeholder size.
                val layoutParams = itemView.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = itemHeight
                PlaceholderHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val thumbnail = dataList[position]
            // Placeholder cells have no content, so only frame cells are bound.
            if (holder is ThumbnailHolder) {
                holder.bind(thumbnail)
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        class PlaceholderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
        class ThumbnailHolder internal constructor(itemView: View, width: Int) : RecyclerView.ViewHolder(itemView) {
            private val imageView: AppCompatImageView

            init {
                imageView = itemView.findViewById(R.id.thumbnail_image)
                val layoutParams = imageView.layoutParams
                // A width of 0 (adapter sizes not yet set) keeps the size from the layout file.
                if (width > 0) {
                    layoutParams.width = width
                    layoutParams.height = width
                    imageView.layoutParams = layoutParams
                }
            }

            fun bind(thumbnail: Thumbnail) {
                val uri = thumbnail.uri
                val timeUs = thumbnail.timeUs
                // The Thumbnail itself is the load model. The signature combines uri and time, so
                // each frame gets its own cache entry, and a gray color shows while it loads.
                Glide.with(imageView).asBitmap()
                    .load(thumbnail)
                    .signature(CoverSignature("$uri" + "_" + timeUs))
                    .placeholder(ColorDrawable(Color.parseColor("#474747")))
                    .into(imageView)
            }
        }

    }

    /**
     * Called once, at the end of the first layout pass.
     */
    interface ItemWidthListener {
        fun onItemWidthChanged(thumbnailCount: Int, itemWidth: Int)
    }
}
