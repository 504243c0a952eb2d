/*
 * Horizontal RecyclerView that lays out waveform bars as a timeline and turns scroll position into
 * time and back. updateDuration derives msPerPixel from the clip duration and the
 * ScaleDecoration's scaleWidth, and sizes the bar list to the total duration. Scrolling reports
 * seek start, progress and seek end to the listener, and scrollToTime moves in the other
 * direction. updateDuration must run with a non-zero clip duration before progress or scrollToTime
 * is used, because msPerPixel starts at 0.
 */
package com.fenvaro.template.editor.ui.simple.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import editor.audio.AudioLineAdapter
import editor.audio.ProgressDecoration
import editor.audio.SpacingDecoration
import com.fenvaro.template.editor.data.AudioData
import kotlin.math.ceil
import kotlin.random.Random
import resources.DimenRes

class AudioLineSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Keeps every generated bar across calls so the amplitudes stay stable, while the adapter
     * receives only a prefix copy.
     */
    private val audioDataList = mutableListOf<AudioData>()
    private val adapter = AudioLineAdapter()

    private val timelineDecoration = SpacingDecoration(context)
    private val spacingDecoration = ProgressDecoration(context)
    private val layoutManager = LinearLayoutManager(context, HORIZONTAL, false)

    private var itemWidth = resources.getDimension(DimenRes.audioLineItemWidth).toInt()
    /**
     * The -1 sentinels make the first call to updateDuration with a non-zero clip duration always
     * rebuild.
     */
    private var lastClipDuration = -1L
    private var lastTotalDuration = -1L
    private var msPerPixel = 0f
    private var progress = 0

    var onProgressChangeListener: OnProgressChangeListener? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                SCROLL_STATE_DRAGGING -> onProgressChangeListener?.onSeekStart(this@AudioLineSeekbar)
                SCROLL_STATE_IDLE -> onProgressChangeListener?.onSeekEnd(this@AudioLineSeekbar)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only dragging or settling scrolls report progress, so an immediate scrollBy made
            // while idle is not reported.
            if (scrollState == SCROLL_STATE_IDLE) {
                return
            }
            val timeProgress = getTimeLineProgress()

            progress = (timeProgress / msPerPixel).toInt()

            onProgressChangeListener?.onProgressChanged(
                this@AudioLineSeekbar, timeProgress
            )
        }
    }

    init {
        addItemDecoration(timelineDecoration)
        addItemDecoration(spacingDecoration)
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        setHasFixedSize(true)
        addOnScrollListener(scrollListener)
    }

    fun updateDuration(clipDuration: Long, totalDuration: Long) {
        // A zero clip duration is skipped because it is the divisor below, and repeated identical
        // durations are skipped as well.
        if (clipDuration != 0L && (clipDuration != lastClipDuration || totalDuration != lastTotalDuration)) {
            lastClipDuration = clipDuration
            lastTotalDuration = totalDuration

            val maxTimeMs = clipDuration

            // Example: clip 10000 ms, total 25000 ms and scaleWidth 200 px give total 500 px and
            // msPerPixel 50, and with itemWidth 6 the size is about 83.33 bars.
            val total = (totalDuration / maxTimeMs.toFloat()) * spacingDecoration.getRightEdge()

            msPerPixel = maxTimeMs / spacingDecoration.getRightEdge().toFloat()

            val size = total / itemWidth

            // Bars are only ever appended, so a shorter total just copies a shorter prefix.
            if (audioDataList.size < size) {
                var count = audioDataList.size
                while (count < size) {
                    audioDataList.add(
                        AudioData(
                            Random.nextInt(0, 100) / 100f
                        )
                    )
                    count++
                }
            }

            // Width ratio of the last, partially filled item
            val lastSize = 1 - (ceil(size) - size)

            // Continuing the example, the bar count rounds up to 84, so lastSize is 1 - 0.67,
            // about 0.33 of a full width.
            if (lastSize > 0) {
                adapter.setWidthRatio(lastSize)
            }

            adapter.submitList(
                mutableListOf<AudioData>().apply {
                    addAll(audioDataList.subList(0, ceil(size).toInt()))
                })
        }
    }

    fun scrollToTime(timeUS: Long, smooth: Boolean = true) {
        // Scrolls back to offset 0 first so the target is measured from the start of the timeline.
        scrollBy(-computeHorizontalScrollOffset(), 0)

        // Dividing the time by msPerPixel gives a pixel position, and the current offset is
        // subtracted so the scroll distance is relative.
        val target = timeUS / msPerPixel - computeHorizontalScrollOffset()

        if (smooth) {
            smoothScrollBy(
                target.toInt(), 0
            )
        } else {
            scrollBy(target.toInt(), 0)
        }
    }

    fun getTimeLineProgress(): Long {
        // Picks the child under x = leftPadding, y = 0, which is the bar at the timeline marker.
        val currentView = findChildViewUnder(timelineDecoration.edgeSpacing.toFloat(), 0f)
        // When no child is under that point, the result is 0.
        val timeProgress = if (currentView != null) {
            ((getChildAdapterPosition(currentView) * itemWidth + timelineDecoration.edgeSpacing) - currentView.left).toLong() * msPerPixel
        } else {
            0
        }.toLong()
        return timeProgress
    }

    interface OnProgressChangeListener {
        fun onSeekStart(seekbar: AudioLineSeekbar)
        fun onProgressChanged(seekbar: AudioLineSeekbar, timeMs: Long)
        fun onSeekEnd(seekbar: AudioLineSeekbar)
    }
}
