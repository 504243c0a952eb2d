/*
 * Shows a horizontal row of amplitude bars across the view's width and marks the bars left of a
 * playback position as selected. Every layout pass calls populateItems. It either generates one
 * random amplitude per bar slot and stores the list in AudioPlayer2's queue, or, when that queue
 * has entries, rebuilds from them. It then submits the list to the adapter with a width ratio for
 * the last bar. setProgress finds the bar under a fractional position and flips selection flags on
 * either side, notifying only the rows that changed.
 */
package com.fenvaro.music.selector.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.music.selector.data.MusicAudioData
import com.fenvaro.music.selector.ui.online.FixCrashLinearLayoutManager
import kotlin.random.Random
import playback.AudioPlayer2
import res.Dimens
import selector.ui.MusicAudioAdapter

class MusicAudioLineSeekbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val items = mutableListOf<MusicAudioData>()
    private val adapter = MusicAudioAdapter()
    private val layoutManager = FixCrashLinearLayoutManager(context, HORIZONTAL, false)
    private var itemWidth = resources.getDimension(Dimens.audioLineWidth)
    private var duration = -1L
    private var appliedDuration = -1L
    private var msPerPixel = 0f

    @SuppressLint("NotifyDataSetChanged")
    fun setData(duration: Long) {
        // Only stores the duration; the next layout pass hands it to populateItems.
        if (this.duration == duration) return
        this.duration = duration
    }

    init {
        setLayoutManager(layoutManager)
        setAdapter(adapter)
        this.setHasFixedSize(true)
    }

    fun setProgress(progress: Float) {
        // Progress 0..1 maps to an x offset of one item width plus progress times the view width,
        // taken at the vertical centre; if no child is there, nothing changes.
        findChildViewUnder(
            (progress * width + itemWidth), height / 2f
        )?.let { view ->
            val position = getChildAdapterPosition(view)
            // Bars before the found position become selected and bars after it are cleared, while
            // the found bar keeps its state; the size checks skip adapter rows beyond the local
            // list.
            for (i in 0 until position) {
                if (i < items.size && !items[i].isSelect) {
                    items[i].isSelect = true
                    adapter.notifyItemChanged(i)
                }
            }
            for (i in position + 1 until adapter.itemCount) {
                if (i < items.size && items[i].isSelect) {
                    items[i].isSelect = false
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs on every layout, so the bars are rebuilt, or reloaded from the queue, whenever the
        // view is laid out again.
        populateItems(duration)
    }

    fun populateItems(duration: Long) {
        // AudioPlayer2.getQueue() is the shared cache. Once it is filled, later layouts reuse the same
        // amplitudes instead of generating new random ones.
        if (AudioPlayer2.getQueue().isEmpty()) {
            appliedDuration = duration
            msPerPixel = duration.toFloat() / width
            // widthCount is how many bars fit. For width 100 and itemWidth 8 it is 12.5; the loop
            // adds 13 items, ending with i at 13, so the last bar gets ratio 1 - 0.5 = 0.5.
            val widthCount = width.toFloat() / itemWidth
            items.clear()
            var i = 0f
            while (i < widthCount) {
                items.add(MusicAudioData(Random.nextInt(0, 100) / 100f))
                i++
            }
            // The last item only fills the remaining fraction of the width
            if (1 - (i - widthCount) > 0f) {
                adapter.setWidthRatio(1 - (i - widthCount))
            }
            AudioPlayer2.getQueue().clear()
            AudioPlayer2.getQueue().addAll(items)
            adapter.submitList(items)
        } else {
            items.clear()
            items.addAll(AudioPlayer2.getQueue().filterIsInstance<MusicAudioData>())
            val widthCount = width.toFloat() / itemWidth
            // In this branch the ratio compares the cached item count with the current width, so a
            // width that has grown since the cache was filled gives a ratio above 1.
            if (1 - (items.size - widthCount) > 0f) {
                adapter.setWidthRatio(1 - (items.size - widthCount))
            }
            adapter.submitList(items)
        }
    }

}
