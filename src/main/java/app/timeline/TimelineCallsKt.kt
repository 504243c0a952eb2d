package app.timeline

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import app.overlay.OverlayItem
import com.fenvaro.media.matrix.ui.seekbar.timeline.TimeLineThumbView

// The same helpers called with the receiver as first argument (as the overlay seekbar calls them).

fun computeStartOffset(view: TimeLineThumbView, startMargin: Int): Float = view.computeStartOffset(startMargin)

fun setTopPadding(view: TimeLineThumbView, startOffset: Float, height: Float, top: Int): Float =
    view.setTopPadding(startOffset, height, top)

fun clampEnd(item: OverlayItem, duration: Long) = item.clampEnd(duration)

fun durationOf(item: OverlayItem): Long = item.durationOf()

fun getDrawableResource(typedArray: TypedArray, context: Context, index: Int): Drawable? =
    typedArray.getDrawableResource(context, index)
