/*
 * Shows a horizontally scrolling row of bars for an audio track and maps scroll position to time.
 * updateItems builds one AudioData per item width and sets the time-per-pixel scale that
 * getTimeLineProgress, scrollToTime and the scroll listener rely on, so it must run first.
 * setOverlayProgress marks as selected the items between the start edge and the overlay's progress
 * position, and drags are reported to onProgressChangeListener.
 */
package com.fenvaro.template.editor.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import editor.audio.AudioLineAdapter
import editor.audio.ProgressDecoration
import editor.audio.SpacingDecoration
import com.fenvaro.template.editor.data.AudioData
import kotlin.random.Random
import listener.ProgressChangeListener
import resources.DimenIds

class AudioLineSeekbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Backing list handed to the adapter; selection flags are changed here and then announced with
     * notify calls.
     */
    private val items = mutableListOf<AudioData>()

    fun clearSelection(){
        for (item in items) {
            item.isSelect = false
        }
        audioAdapter.notifyDataSetChanged()
    }

    private val audioAdapter = AudioLineAdapter()
    private val startPaddingDecoration = SpacingDecoration(context)
    private val overlayDecoration = ProgressDecoration(context)
    private val linearLayoutManager = LinearLayoutManager(context, HORIZONTAL, false)

    private var itemWidth = resources.getDimension(DimenIds.audioLineItemWidth)

    /**
     * The -1 sentinels make the first updateItems call always rebuild; repeated calls with the
     * same durations are skipped.
     */
    private var lastClipDuration = -1L
    private var lastTotalDuration = -1L

    fun updateItems(clipDuration: Long, totalDuration: Long) {
        if (clipDuration == lastClipDuration && totalDuration == lastTotalDuration) {
            return
        }
        lastClipDuration = clipDuration
        lastTotalDuration = totalDuration
        // rightEdge is treated as the pixel width of one clip duration. Example: clip 10000, total
        // 25000, rightEdge 500 and itemWidth 4 give itemPixels 1250, timePerPixel 20 and count
        // 312.5, so the loop adds 313 items and the last one gets ratio 0.5.
        val itemPixels = totalDuration / clipDuration.toFloat() * overlayDecoration.getRightEdge()
        timePerPixel = clipDuration.toFloat() / overlayDecoration.getRightEdge()
        val count = itemPixels / itemWidth
        items.clear()
        var i = 0f
        while (i < count) {
            // Amplitudes are random values from 0.00 to 0.99, not read from audio.
            items.add(
                AudioData(
                    Random.nextInt(0, 100) / 100f
                )
            )
            i++
        }
        // The last item only covers the remaining fraction of an item width
        val lastItemWidthRatio = 1 - (i - count)
        if (lastItemWidthRatio > 0) {
            audioAdapter.setWidthRatio(lastItemWidthRatio)
        }
        audioAdapter.submitList(items.toList())

    }

    /**
     * The time becomes a pixel offset; scrollBy moves relative to the current position, so the
     * current progress is subtracted to land on the requested time.
     */
    fun scrollToTime(timeUS: Long, smooth: Boolean) {
        val scrollPixel = (timeUS - getTimeLineProgress()) / timePerPixel
        if (smooth) {
            smoothScrollBy(
                scrollPixel.toInt(),
                0
            )
        } else {
            scrollBy(scrollPixel.toInt(), 0)
        }
    }

    private var timePerPixel = 0f

    /**
     * Measures how far the start edge at edgeSpacing lies into the content, assuming every item is
     * itemWidth wide. Example: getChildAdapterPosition yields 10, itemWidth 4, edgeSpacing 100 and the child's left is
     * 98, giving 42 pixels times timePerPixel. Returns 0 when no child lies under that point.
     */
    fun getTimeLineProgress(): Long {
        val v = findChildViewUnder(
            startPaddingDecoration.edgeSpacing.toFloat(), 0f
        )
        return if (v != null) {
            val position = getChildAdapterPosition(v)
            val itemPaddingOffset =
                position * itemWidth + startPaddingDecoration.edgeSpacing - v.left
            (itemPaddingOffset * timePerPixel).toLong()
        } else {
            0
        }
    }

    /**
     * Items before the start item are cleared, and items from the start item up to but not
     * including the item under the progress position are set; later items keep their flags. Only
     * items whose flag changes are rebound.
     */
    fun setOverlayProgress(progress: Float) {
        overlayDecoration.setProgress(progress)
        val startView = findChildViewUnder(
            startPaddingDecoration.edgeSpacing.toFloat(), 0f
        )
        var lastPosition = -1
        var startPosition = -1
        if (startView != null) {
            startPosition = getChildAdapterPosition(startView)
        }
        val endView = findChildViewUnder(
            overlayDecoration.getProgressX() + startPaddingDecoration.edgeSpacing.toFloat(), 0f
        )
        if (endView != null) {
            lastPosition = getChildAdapterPosition(endView)
        }
        if(startPosition >= 0 && lastPosition >= 0){
            for (i in 0 until startPosition) {
                if(i < items.size && items[i].isSelect){
                    items[i].isSelect = false
                    audioAdapter.notifyItemChanged(i)
                }
            }
            for(i in startPosition until lastPosition){
                if(i < items.size && !items[i].isSelect){
                    items[i].isSelect = true
                    audioAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Settling is ignored, so a fling reports start on drag and stop only once it comes to rest.
     */
    private val scrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                SCROLL_STATE_DRAGGING -> {
                    onProgressChangeListener?.onScrollStarted(this@AudioLineSeekbar)
                }

                SCROLL_STATE_SETTLING -> {}
                SCROLL_STATE_IDLE -> {
                    onProgressChangeListener?.onScrollStopped(this@AudioLineSeekbar)
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scrolls that happen while the state is idle are not reported as progress.
            if (scrollState == SCROLL_STATE_IDLE) {
                return
            }
            val progress = getTimeLineProgress()
            scrollPixels = (progress / timePerPixel).toInt()
            onProgressChangeListener?.onProgressChanged(this@AudioLineSeekbar, progress)
        }
    }

    init {
        addItemDecoration(startPaddingDecoration)
        addItemDecoration(overlayDecoration)
        layoutManager = linearLayoutManager
        adapter = audioAdapter

        setHasFixedSize(true)
        addOnScrollListener(scrollListener)
    }

    private var scrollPixels = 0

    /**
     * All callbacks are skipped while this is null.
     */
    var onProgressChangeListener: ProgressChangeListener? = null

}
