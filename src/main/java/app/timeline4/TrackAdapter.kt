/*
 * Builds a list of five demo tracks and binds each one to a TrackView, whose own adapter shows
 * that track's segments. Creating a holder inflates the track layout, attaches the shared touch
 * listener and records the TrackView in trackViews. Binding reads the timeline width, total
 * duration and progress from the seekbar. It then replaces the track decoration, installs a new
 * segment adapter and scrolls the track so the current progress lines up with a segment.
 */
package app.timeline4

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.TrackItemAdapter
import app.decoration.TrackItemDecoration
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineSeekbar
import com.fenvaro.media.matrix.ui.track.TrackView
import resources.Ids
import resources.Layouts

class TrackAdapter(private val timeLineSeekbar: TimeLineSeekbar, private val onItemTouchListener: RecyclerView.OnItemTouchListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Gets one entry for each holder created and never loses any, so it can hold views that have
     * been recycled or detached.
     */
    val trackViews: MutableList<TrackView> = mutableListOf()
    /**
     * Keyed by track position. getItemCount returns its size, so the keys must run from 0 up to
     * size for bindTrack lookups to find a list.
     */
    private val segmentsByTrack = SparseArray<List<TimeSegment>>()

    init {
        // Fills keys 0..4 with four segments each, all times being multiples of 1_000_000, so the
        // adapter reports five tracks.
        for (i in 0..4) {
            segmentsByTrack.put(i, listOf(TimeSegment("${i}_0", i, 0, 0 * 1_000_000L, 3 * 1_000_000L),
                    TimeSegment("${i}_1", i, 1, 3 * 1_000_000L, 6 * 1_000_000L),
                    TimeSegment("${i}_2", i, 2, 8 * 1_000_000L, 10 * 1_000_000L),
                    TimeSegment("${i}_3", i, 3, 50 * 1_000_000L, 86 * 1_000_000L)))
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns only TrackViewHolder instances.
        bindTrack(holder as TrackViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemTrackBinding = layoutInflater.inflate(Layouts.itemTrack, parent, false)
        val trackView = itemTrackBinding.findViewById<TrackView>(Ids.trackView)
        trackView.addOnItemTouchListener(onItemTouchListener)
        trackViews.add(trackView)
        return TrackViewHolder(itemTrackBinding)
    }

    override fun getItemCount(): Int {
        return segmentsByTrack.size()
    }

    fun bindTrack(holder: TrackViewHolder, position: Int) {
        holder.bindSegments(segmentsByTrack[position], position)
    }

    inner class TrackViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindSegments(trackList: List<TimeSegment>, position: Int) {
            //init trackAdapter
            val trackView = view.findViewById<TrackView>(Ids.trackView)
            val timeLineThumbView = timeLineSeekbar.timeLineThumbView
            val timeLineAdapterWrapper = timeLineThumbView.timeLineAdapterWrapper
            val timeLineWidth = timeLineAdapterWrapper.durationPx
            // Total duration of all timelines, read as the duration before the index one past the
            // last timeline.
            val totalDuration = timeLineAdapterWrapper.getDurationBefore(timeLineThumbView.timeLines.size)
            var needItemDecoration = true
            // Removes the first TrackItemDecoration found, if there is one, so binding a recycled
            // view again does not stack decorations. The flag below stays true, so a new
            // decoration is added on every bind.
            for (i in 0 until trackView.itemDecorationCount) {
                if (trackView.getItemDecorationAt(i) is TrackItemDecoration) {
                    trackView.removeItemDecorationAt(i)
                    break
                }
            }
            // add the track decoration only once
            if (needItemDecoration) {
                // Passes the segments, the ratio of total duration to timeline width, and the
                // width itself.
                trackView.addItemDecoration(TrackItemDecoration(trackList, totalDuration / timeLineWidth, timeLineWidth))
            }
            // set the track adapter for this track's segments
            run {
                val itemAdapter = TrackItemAdapter(trackList, timeLineWidth)
                // A new segment adapter is built on every bind, so the track's item views are
                // recreated for the segments just bound.
                trackView.adapter = DelegatingAdapter(itemAdapter)
            }
            val layoutManager = trackView.layoutManager as? LinearLayoutManager
            if (layoutManager != null) {
                // Progress divided by the timeline width, then converted to Float. Segment start
                // and end times are divided the same way below, so all of them compare in the same
                // units.
                val baseScroll: Float = (timeLineSeekbar.timeLineProgress / timeLineWidth).toFloat()
                var offset = 0
                var toScrollPosition = 0
                val segments = segmentsByTrack[position]
                if (segments != null) {
                    // When a segment's start is not after its end, the test reduces to baseScroll
                    // being at or past the start offset. So the first segment starting at or
                    // before the progress matches. With no match, position 0 and offset 0 are
                    // used.
                    val progress = segments.find { clip ->
                        val clipStartOffset = clip.startTime / timeLineWidth
                        val clipEndOffset = clip.endTime / timeLineWidth
                        (baseScroll >= clipStartOffset && baseScroll <= clipEndOffset) || baseScroll > clipEndOffset
                    }
                    val needScroll = progress != null
                    if (needScroll) {
                        val index = segments.indexOfFirst { clip ->
                            val clipStartOffset = clip.startTime / timeLineWidth
                            val clipEndOffset = clip.endTime / timeLineWidth
                            (baseScroll >= clipStartOffset && baseScroll <= clipEndOffset) || baseScroll > clipEndOffset
                        }
                        toScrollPosition = index
                        val toScrollClip = segments[toScrollPosition]
                        val clipStartOffset = toScrollClip.startTime / timeLineWidth
                        // How far the progress lies past the matched segment's start, truncated to
                        // Int. For example, a start offset of 3 and a baseScroll of 4.5 give an
                        // offset of 1.
                        offset = (baseScroll - clipStartOffset).toInt()
                    }
                    // The negated offset places the item's start that many units before the list's
                    // start edge.
                    layoutManager.scrollToPositionWithOffset(toScrollPosition, -offset)
                }
            }

        }
    }
}
