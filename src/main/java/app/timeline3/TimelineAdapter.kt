/*
 * Feeds a RecyclerView with timeline thumbnails whose row widths scale with each thumbnail's scale
 * factor. setTimeLine or updateRange rebuild the list by running createClips on the stored
 * TimeLine and copying its thumbnails. Binding reads that same TimeLine for the duration label.
 * The whole list uses one view type, chosen by viewMode, so image and video rows are never mixed.
 * The width helpers sum scale times pixelWidth so callers can position rows.
 */
package app.timeline3

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.overlay.TimeLine
import app.overlay.TimeLineThumbnail
import timeline.createClips
import signature.CoverSignature
import resources.ViewIds
import resources.LayoutIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class TimelineAdapter(
    private val context: Context,
    private val pixelWidth: Float,
    private val thumbHeight: Float,
    private val showTimestamp: Boolean,
    private val viewMode: Int,
    private val totalDuration: Long
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_MODE_VIDEO = 2
        const val VIEW_MODE_IMAGE = 1
    }


    private var timeLine: TimeLine? = null
    private val items = arrayListOf<TimeLineThumbnail>()

    /**
     * The formatter is set to GMT+0 so a millisecond count prints as elapsed time instead of a
     * clock time in the device zone. bind switches its pattern between mm:ss and HH:mm:ss.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT+0")
        }
    }
    private val calendar by lazy { Calendar.getInstance() }

    /**
     * Applies new trim bounds and regenerates the thumbnails. It does nothing until setTimeLine
     * has stored a TimeLine. Removal is reported before createClips runs, and the new thumbnails
     * are then reported as inserted.
     */
    fun updateRange(trimStart: Long, trimEnd: Long, minDuration: Float) {
        val timeLineInstance = this.timeLine
        if (timeLineInstance != null) {
            timeLineInstance.trimStart = trimStart
            timeLineInstance.trimEnd = trimEnd
            // The size must be read before clear, otherwise the reported removed range would be
            // empty.
            val oldLength = items.size
            items.clear()
            this.notifyItemRangeRemoved(0, oldLength)
            createClips(
                timeLineInstance, totalDuration, minDuration
            )
            items.addAll(timeLineInstance.thumbnails)
            this.notifyItemRangeInserted(0, items.size)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]
        if (holder is VideoViewHolder) {
            holder.bind(model)
        } else {
            (holder as ImageViewHolder).bind(model)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so every row in one adapter inflates the same
        // layout.
        if (viewType == VIEW_MODE_VIDEO) {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.itemTimelineVideo, parent, false)
            return VideoViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.itemTimelineImage, parent, false)
            return ImageViewHolder(view)
        }
    }


    inner class VideoViewHolder(val view: View) : RecyclerView.ViewHolder(
        view
    ) {
        fun bind(model: TimeLineThumbnail) {
            // Without a stored TimeLine nothing is bound, and the row keeps its previous size and
            // image.
            val loc = timeLine
            if (loc != null) {
                val ivFramesVideo = itemView.findViewById<AppCompatImageView>(ViewIds.ivFrames)
                val timestamp = itemView.findViewById<AppCompatTextView>(ViewIds.tvTimestamp)
                val params = itemView.layoutParams
                // A negative scale falls back to one full pixelWidth. For example, pixelWidth 100
                // with scale 0.5 gives a row 50 px wide.
                val width = if (model.scale >= 0) {
                    pixelWidth * model.scale
                } else {
                    pixelWidth
                }
                val height = thumbHeight
                params.width = (width).toInt()
                params.height = height.toInt()
                itemView.layoutParams = params
                if (showTimestamp) {
                    // Only the first thumbnail shows the label, so each timeline has one duration
                    // readout.
                    if (model.isFirst) {
                        timestamp.visibility = View.VISIBLE
                        // Duration is in microseconds; hours are shown from one hour on
                        val duration = loc.trimDuration
                        dateFormat.applyPattern(
                            if (duration >= 3600000000) "HH:mm:ss"
                            else "mm:ss"
                        )
                        // For a trimDuration of 75,400,000, part is 75,400 ms, which prints as
                        // "01:15" plus "." plus 400/100 = 4, giving "01:15.4".
                        val part = duration.div(1000)
                        calendar.timeInMillis = part
                        val res = dateFormat.format(calendar.time) + "." + (part % 1000) / 100
                        timestamp.text = res
                    } else {
                        timestamp.visibility = View.GONE
                    }
                } else {
                    timestamp.visibility = View.GONE
                }


                // Images load from their path. Other media pass the thumbnail model itself, so
                // frame extraction depends on whichever Glide loader handles that type.
                val data = if (model.mimeType.startsWith("image/")) {
                    model.path
                } else {
                    model
                }

                // The signature joins the path and the frame time, so cached bitmaps of different
                // frames from one file are kept apart. Decoding is limited to 320x180.
                Glide.with(context).asBitmap()
                    .load(data)
                    .centerCrop()
                    .override(320, 180)
                    .signature(CoverSignature("${model.path}_${model.thumbAtTimeUs}"))
                    .placeholder(ColorDrawable(Color.parseColor("#474747"))).into(ivFramesVideo)
            }
        }
    }

    inner class ImageViewHolder(val view: View) : RecyclerView.ViewHolder(
        view
    ) {
        fun bind(model: TimeLineThumbnail) {
            val params = itemView.layoutParams
            val width = if (model.scale >= 0) {
                pixelWidth * model.scale
            } else {
                pixelWidth
            }
            val height = thumbHeight
            params.width = (width).toInt()
            params.height = height.toInt()
            itemView.layoutParams = params

            val ivFramesVideo = itemView.findViewById<AppCompatImageView>(ViewIds.ivFrames)

            val data = if (model.mimeType.startsWith("image/")) {
                model.path
            } else {
                model
            }

            // Uses the same sizing and loading as the video row, but without a timestamp, a
            // TimeLine check or a decode size limit.
            Glide.with(context).asBitmap()
                .load(data)
                .centerCrop()
                .signature(CoverSignature("${model.path}_${model.thumbAtTimeUs}"))
                .placeholder(ColorDrawable(Color.parseColor("#474747")))
                .into(ivFramesVideo)
        }
    }

    /**
     * Pixel width of a row. For example, scale 1.5 with pixelWidth 80 gives 120.
     */
    fun getItemWidth(position: Int): Float {
        return items[position].scale * pixelWidth
    }

    /**
     * Left edge of the row at this position, found by summing the widths of all earlier rows. The
     * cost grows with position.
     */
    fun getOffset(position: Int): Float {
        return if (position != 0) {
            var width = 0f
            for (i in 0 until position) width += getItemWidth(i)
            width
        } else {
            0f
        }
    }

    /**
     * Recomputed from the current items on every read, so it follows the last setTimeLine or
     * updateRange.
     */
    val totalWidth: Float
        get() {
            var width = 0f
            items.forEach { width += it.scale * pixelWidth }
            return width
        }

    /**
     * Stores the TimeLine that updateRange and VideoViewHolder read, then fills the items. Unlike
     * updateRange, it sends no change notification.
     */
    fun setTimeLine(timeLine: TimeLine, minDuration: Float) {
        this.timeLine = timeLine
        items.clear()
        createClips(
            timeLine, totalDuration, minDuration
        )
        items.addAll(timeLine.thumbnails)
    }

    /**
     * Returns the same type for every position, so the view mode is fixed for each adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return if (viewMode == VIEW_MODE_IMAGE) {
            VIEW_MODE_IMAGE
        } else {
            VIEW_MODE_VIDEO
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
