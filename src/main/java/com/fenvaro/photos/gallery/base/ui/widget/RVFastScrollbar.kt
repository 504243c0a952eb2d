/*
 * Drives a seek bar that follows and also controls a RecyclerView's vertical scroll position. The
 * bar appears when the list is dragged and is not fully in view. Once scrolling is idle and the
 * thumb is not held, a delayed hideRunnable slides the bar aside, and HideAnimatorListener hides
 * it when the animation ends. Scroll events set the seek bar's progress from the scroll offset.
 * When the user moves the thumb, the progress is turned into a position to scroll to, and a label
 * follows the thumb.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ScrollbarBinding
import kotlin.math.max
import app.ui.permission.LayoutIds

class RVFastScrollbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(
    context,
    attributeSet,
    defStyleAttr
) {

    internal val binding: ScrollbarBinding
    private val hideRunnable: Runnable
    /**
     * Target for thumb-driven scrolling. Setting it also registers the scroll listener on it, so the
     * bar follows its scrolling. While it is null, moving the thumb only moves the label.
     */
    var recyclerView: RecyclerView? = null
        set(value) {
            field?.removeOnScrollListener(scrollListener)
            field = value
            value?.addOnScrollListener(scrollListener)
        }
    /**
     * True while the user holds the thumb. It stops scroll events from rewriting the progress and
     * stops the bar from hiding on idle.
     */
    private var dragging = false
    /**
     * The running hide animation, if any. It is cancelled when a drag starts and cleared by
     * HideAnimatorListener.
     */
    internal var labelAnimator: ViewPropertyAnimator? = null

    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The bar is shown only for a LinearLayoutManager when lastPos is below itemCount -
                    // 1 or firstPos is above 0, and any pending hide is cancelled.
                    if (rv.layoutManager != null && rv.layoutManager is LinearLayoutManager) {
                        val layoutManager = rv.layoutManager as LinearLayoutManager
                        val lastPos = layoutManager.findLastVisibleItemPosition()
                        val firstPos = layoutManager.findFirstVisibleItemPosition()
                        if (lastPos < layoutManager.itemCount - 1 || firstPos > 0) {
                            visibility = View.VISIBLE
                            removeCallbacks(hideRunnable)
                        }

                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !dragging) {
                    // One second after scrolling settles, the hide animation starts, unless the
                    // thumb is being held.
                    postDelayed(hideRunnable, 1000L)
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (!dragging) {
                    // Progress is inverted, so the top of the list gives full progress. For
                    // example, offset 500, range 3000 and extent 1000 give 1 - 500/2000 = 0.75,
                    // which is 75 on a max of 100.
                    val scrollable = max(
                        0,
                        rv.computeVerticalScrollRange()
                    ) - rv.computeVerticalScrollExtent()
                    val progress = if (scrollable <= 0) 1f
                    else 1f - (rv.computeVerticalScrollOffset() * 1f / scrollable)
                    binding.seekBar.progress =
                        (progress * binding.seekBar.max).toInt()
                } else {
                    val view = rv.findChildViewUnder(0f, binding.label.y)
                    if (view != null) {
                        rv.getChildAdapterPosition(view)
                        getOnRVFastScrollbarListener()
                    }
                }
            }
        }

    init {
        binding = ScrollbarBinding.bind(inflate(context, LayoutIds.fastScrollbarLayout, this))
        // Slides the seek bar 100 px to the right over 300 ms. HideAnimatorListener then hides the
        // scrollbar and resets the offset.
        hideRunnable = Runnable {
            labelAnimator = binding.seekBar.animate()
                .translationXBy(100f)
                .setDuration(300)
                .setListener(HideAnimatorListener(this))
        }
    }

    fun getOnRVFastScrollbarListener(): OnRVFastScrollbarListener? = null

    fun setOnRVFastScrollbarListener(onRVFastScrollbarListener: OnRVFastScrollbarListener?) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(hideRunnable)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // scrollY inverts the progress the same way onScrolled does, so full progress maps
                // to 0.
                val scrollY: Float = 1f - (progress * 1f / seekBar.max)
                if (fromUser) {
                    recyclerView?.let { rv ->
                        rv.layoutManager?.let { lm ->
                            val perc =
                                (lm.itemCount * scrollY).toInt().coerceAtMost(max(0, lm.itemCount - 1))
                            recyclerView?.scrollToPosition(perc)
                        }
                    }
                }
                // Places the label along the track. It starts at the negated thumb offset and adds
                // scrollY times the track length, minus both offsets and half the thumb height, so
                // the label follows the thumb.
                val orgOffset = -binding.seekBar.getThumbOffset()
                val offset =
                    orgOffset + scrollY * (binding.seekBar.height - orgOffset * 2 - binding.seekBar.thumb.bounds.height() / 2)
                binding.label.translationY = offset
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                dragging = true
                if (labelAnimator != null) {
                    // Cancelling runs onAnimationCancel, which moves the seek bar back. Removing
                    // the callback stops a pending hide, so the bar stays in place during the
                    // drag.
                    labelAnimator!!.cancel()
                }
                removeCallbacks(hideRunnable)
                binding.label.visibility = View.VISIBLE
                getOnRVFastScrollbarListener()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                dragging = false
                binding.label.visibility = View.GONE
                // The label hides at once, and the bar itself hides one second later.
                postDelayed(hideRunnable, 1000L)
                getOnRVFastScrollbarListener()
            }

        })

    }


    interface OnRVFastScrollbarListener
}
