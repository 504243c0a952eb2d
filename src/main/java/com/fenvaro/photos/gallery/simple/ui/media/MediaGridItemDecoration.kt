/*
 * Sizes and spaces grid cells for a media list backed by a MediaAdapter, found either directly or
 * as the first child of a ConcatAdapter. With more than two spans, every cell gets equal gutters
 * and media cells get a fixed height from itemHeight. With two spans, media items are paired into
 * rows whose shared height fits both aspect ratios across the screen, and an unpaired item may
 * stretch to full width. getItemOffsets picks the case and hands two-column media to
 * applyEdgeOffsets, or to applyAlternateOffsets in right-to-left layouts. Besides setting offsets,
 * it writes each child's layout height.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import app.gallery.adapter.MediaAdapter
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import app.utils.ScreenSize as DisplayUtils
import config.FeatureFlags

class MediaGridItemDecoration(@JvmField val spacing: Int) : RecyclerView.ItemDecoration() {
    @JvmField
    var itemHeight = 0
    @JvmField
    val halfWidth = DisplayUtils.screenWidth() / 2
    @JvmField
    var lastBreakIndex = -1
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        var isRtl = FeatureFlags.isRtl(view.context)
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val spanSize = lp.spanSize
        val spanIndex = lp.spanIndex
        val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
        val position = parent.getChildAdapterPosition(view)
        // Only a MediaAdapter, or one sitting first in a ConcatAdapter, is handled; any other
        // adapter keeps the offsets from super.
        val adapterFromRecyclerView = (if (parent.adapter is MediaAdapter) {
            parent.adapter as MediaAdapter
        } else if (parent.adapter is ConcatAdapter) {
            val adapter = parent.adapter as ConcatAdapter
            if (adapter.adapters.isEmpty()) null else adapter.adapters[0] as? MediaAdapter
        } else null) ?: return
        // Positions past the media adapter's count, such as rows of later adapters in a
        // ConcatAdapter, get no offsets.
        if (position >= adapterFromRecyclerView.itemCount) {
            return
        }
        val item = adapterFromRecyclerView.getItem(position)
        val isMediaItem = item is MediaItem
        if (spanCount > 2) {
            if (item is MediaItem) {
                view.layoutParams.height = itemHeight
            }
            if (spanSize != spanCount) {
                // Equal gutters: column k gets left k*s/n and right s-(k+1)*s/n. With spacing 12
                // and 3 spans, the columns get (0,8), (4,4) and (8,0), so each cell loses 8 px and
                // every gap is 12.
                outRect.left = spanIndex * spacing / spanCount
                outRect.right = spacing - (spanIndex + 1) * spacing / spanCount
                outRect.bottom = spacing
            } else if (position > 1) {
                // Full-span rows after the first two positions are pulled up by one spacing,
                // cancelling the bottom gap of the row above.
                outRect.top = -spacing
            }
        } else {
            // Two columns: media items are paired into rows sized by their aspect ratios.
            if (item is MediaItem) {
                // Find the nearest preceding non-media item (section start).
                var i = position
                while (i >= 0) {
                    if (adapterFromRecyclerView.getItem(i) is MediaItem) {
                        // Reaching index 0 on a media item means no break precedes it, so parity
                        // is counted from -1.
                        if (i == 0 && isMediaItem) {
                            lastBreakIndex = -1
                        }
                    } else {
                        lastBreakIndex = i
                        break
                    }
                    i--
                }
                val mediaItem = item
                // A non-positive height falls back to a ratio of 1.
                val aspectRatio = if (mediaItem.height > 0) {
                    mediaItem.width * 1.0f / mediaItem.height
                } else 1.0f
                // An odd distance from the break marks the first of a pair. With a header at 3,
                // items 4 and 6 are left and 5 and 7 are right; with no header, position 0 is
                // left. RTL inverts the flag.
                var isLeft = (position - lastBreakIndex) % 2 == 1
                if (isRtl) {
                    isLeft = !isLeft
                }
                if (!isRtl) {
                    applyEdgeOffsets(
                        position,
                        adapterFromRecyclerView,
                        isLeft,
                        parent,
                        aspectRatio,
                        view,
                        outRect
                    )
                } else {
                    applyAlternateOffsets(
                        position,
                        adapterFromRecyclerView,
                        isLeft,
                        parent,
                        aspectRatio,
                        view,
                        outRect
                    )
                }
            }
            // Every two-column row, media or not, gets half a spacing above and below. The helpers
            // set only left and right, so these values stand.
            outRect.bottom = spacing / 2
            outRect.top = spacing / 2
        }
    }

    /**
     * Left-to-right two-column sizing: a left item pairs with the next item and a right item with
     * the previous one. Both items of a pair get height h = (2*halfWidth - spacing)/(sum of both
     * ratios), and the offset halfWidth + spacing/4 - h*ar resizes the half-width cell to h*ar -
     * spacing/4. With halfWidth 540, spacing 20 and ratios 1.5 and 0.5, h is 530; the left cell
     * gets right -250 (width 790) and the right cell gets left 280 (width 260).
     */
    fun applyEdgeOffsets(
        position: Int,
        adapter: MediaAdapter,
        isLeft: Boolean,
        parent: RecyclerView,
        ar: Float,
        view: View,
        outRect: Rect
    ) {
        if (position + 1 < adapter.itemCount) {
            if (adapter.getItem(position + 1) !is MediaItem && isLeft) {
                // A left item with no media partner uses the full-width height 2*halfWidth/ar,
                // spreading over both columns via right -halfWidth, unless that exceeds two thirds
                // of the list height. In that case it stays in one column at halfWidth/ar. With
                // halfWidth 540, ratio 0.5 and an 1800 px list, 2160 exceeds 1200, so the height
                // becomes 1080.
                val height = (halfWidth * 2 / ar).toInt()
                if (height > parent.height * 2 / 3) {
                    val height2 = (halfWidth / ar).toInt()
                    view.layoutParams.height = height2
                } else {
                    outRect.right = -halfWidth
                    view.layoutParams.height = height
                }
            } else if (isLeft) {
                val nextItem = adapter.getItem(position + 1) as MediaItem
                val nextAr =
                    if (nextItem.height > 0) nextItem.width * 1.0f / nextItem.height else 1.0f
                val nextHeight = (halfWidth * 2 - spacing) / (nextAr + ar)
                view.layoutParams.height = nextHeight.toInt()
                outRect.right = (halfWidth + spacing / 4 - nextHeight * ar).toInt()
            } else {
                val pre = adapter.getItem(position - 1)
                if (pre is MediaItem) {
                    val preAr = if (pre.height > 0) pre.width * 1.0f / pre.height else 1.0f
                    val preHeight = (halfWidth * 2 - spacing) / (preAr + ar)
                    view.layoutParams.height = preHeight.toInt()
                    outRect.left = (halfWidth + spacing / 4 - preHeight * ar).toInt()
                }
            }
        } else {
            // The last adapter item follows the same choices, except that a height exactly at two
            // thirds of the list height stays in one column here, while the branch above spreads
            // it.
            if (isLeft) {
                val height = (halfWidth * 2 / ar).toInt()
                if (height < parent.height * 2 / 3) {
                    outRect.right = -halfWidth
                    view.layoutParams.height = height
                } else {
                    val height2 = (halfWidth / ar).toInt()
                    view.layoutParams.height = height2
                }
            } else {
                val pre = adapter.getItem(position - 1)
                if (pre is MediaItem) {
                    val preAr = if (pre.height > 0) pre.width * 1.0f / pre.height else 1.0f
                    val preHeight = (halfWidth * 2 - spacing) / (preAr + ar)
                    view.layoutParams.height = preHeight.toInt()
                    outRect.left = (halfWidth + spacing / 4 - preHeight * ar).toInt()
                }
            }
        }
    }

    /**
     * Right-to-left counterpart, where isLeft is already inverted. A flagged item whose previous
     * item is media pairs with it and adjusts its right offset; otherwise the item pairs with a
     * following media item and adjusts its left offset. With no partner it is sized alone, through
     * left -halfWidth or halfWidth/ar. Pair heights use the formula from applyEdgeOffsets.
     */
    fun applyAlternateOffsets(
        position: Int,
        adapter: MediaAdapter,
        isLeft: Boolean,
        parent: RecyclerView,
        ar: Float,
        view: View,
        outRect: Rect
    ) {
        if (position + 1 < adapter.itemCount && position - 1 >= 0) {
            val pre = adapter.getItem(position - 1)
            val next = adapter.getItem(position + 1)
            if (pre is MediaItem) {
                if (isLeft) {
                    val preAr = if (pre.height > 0) pre.width * 1.0f / pre.height else 1.0f
                    val height = (halfWidth * 2 - spacing) / (preAr + ar)
                    view.layoutParams.height = height.toInt()
                    outRect.right = (halfWidth + spacing / 4 - height * ar).toInt()
                } else {
                    if (next is MediaItem) {
                        val nextAr = if (next.height > 0) next.width * 1.0f / next.height else 1.0f
                        val height = (halfWidth * 2 - spacing) / (nextAr + ar)
                        view.layoutParams.height = height.toInt()
                        outRect.left = (halfWidth + spacing / 4 - height * ar).toInt()
                    } else {
                        val height = (halfWidth * 2 / ar).toInt()
                        if (height < parent.height * 2 / 3) {
                            outRect.left = -halfWidth
                            view.layoutParams.height = height
                        } else {
                            view.layoutParams.height = (halfWidth / ar).toInt()
                        }
                    }
                }
            } else {
                if (next is MediaItem) {
                    val nextAr = if (next.height > 0) next.width * 1.0f / next.height else 1.0f
                    val height = (halfWidth * 2 - spacing) / (nextAr + ar)
                    view.layoutParams.height = height.toInt()
                    outRect.left = (halfWidth + spacing / 4 - height * ar).toInt()
                } else {
                    val height: Int = (halfWidth * 2 / ar).toInt()
                    if (height < parent.height * 2 / 3) {
                        outRect.left = -halfWidth
                        view.layoutParams.height = height
                    } else {
                        val height2 = (halfWidth / ar).toInt()
                        view.layoutParams.height = height2
                    }
                }
            }
        } else if (position == 0) {
            // next is null when the adapter holds a single item, so that item is sized alone.
            val next = if (position + 1 < adapter.itemCount) adapter.getItem(position + 1) else null
            if (next is MediaItem) {
                val nextAr = if (next.height > 0) next.width * 1.0f / next.height else 1.0f
                val height = (halfWidth * 2 - spacing) / (nextAr + ar)
                view.layoutParams.height = height.toInt()
                outRect.left = (halfWidth + spacing / 4 - height * ar).toInt()
            } else {
                val height = (halfWidth * 2 / ar).toInt()
                if (height < parent.height * 2 / 3) {
                    outRect.left = -halfWidth
                    view.layoutParams.height = height
                } else {
                    val height2 = (halfWidth / ar).toInt()
                    view.layoutParams.height = height2
                }
            }
        } else {
            if (isLeft) {
                // For the last item, the flagged case casts its predecessor to MediaItem.
                val pre = adapter.getItem(position - 1) as MediaItem
                val preAr = if (pre.height > 0) pre.width * 1.0f / pre.height else 1.0f
                val height = (halfWidth * 2 - spacing) / (preAr + ar)
                view.layoutParams.height = height.toInt()
                outRect.right = (halfWidth + spacing / 4 - height * ar).toInt()
            } else {
                val height = (halfWidth * 2 / ar).toInt()
                if (height < parent.height * 2 / 3) {
                    outRect.left = -halfWidth
                    view.layoutParams.height = height
                } else {
                    val height2 = (halfWidth / ar).toInt()
                    view.layoutParams.height = height2
                }
            }
        }
    }

    /**
     * Takes effect for media cells on later getItemOffsets calls with more than two spans.
     */
    fun setItemHeight(itemHeight: Int) {
        this.itemHeight = itemHeight
    }

    companion object
}
