package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid's fast-scroll bar: a thumb (scrollbar) on the side that follows the list's scroll
 * position; the grid drags the list with it (BaseMediaFragment handles the thumb's touches).
 */
class FastScrollBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /** The draggable thumb. */
    val scrollbar: View = View(context).apply {
        setBackgroundColor(0x99888888.toInt())
        layoutParams = LayoutParams(
            (8 * resources.displayMetrics.density).toInt(),
            (48 * resources.displayMetrics.density).toInt(),
            Gravity.END or Gravity.TOP
        )
    }

    private var recyclerView: RecyclerView? = null
    private var itemCount = 0
    var isDragging = false
        private set

    init {
        addView(scrollbar)
    }

    fun attachTo(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        onScrolled()
    }

    fun show() { visibility = View.VISIBLE }

    fun hide() { visibility = View.GONE }

    /** Moves the thumb to the list's scroll position. */
    fun onScrolled() {
        if (isDragging) return
        val rv = recyclerView ?: return
        val range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent()
        val travel = height - scrollbar.height
        scrollbar.translationY =
            if (range <= 0 || travel <= 0) 0f
            else travel * (rv.computeVerticalScrollOffset().toFloat() / range).coerceIn(0f, 1f)
    }

    /** The bar's size or the list's content changed. */
    fun onLayoutChanged(items: List<*>?) {
        itemCount = items?.size ?: 0
        onScrolled()
    }

    fun onTouchStart() {
        isDragging = true
        scrollbar.isPressed = true
    }

    fun onTouchEnd() {
        isDragging = false
        scrollbar.isPressed = false
        onScrolled()
    }
}
