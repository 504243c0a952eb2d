/*
 * A seek bar laid on its side for vertical use. onMeasure and onSizeChanged swap width and height,
 * and onDraw rotates the canvas so the base class draws a horizontal bar upright. Touch handling
 * is done here instead of in the base class: a press on the thumb starts a drag, moves set
 * progress from the vertical position, and lifting or cancelling ends it. The caller's listener is
 * held aside while an inner listener sits on the base class and forwards each progress change.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    private var userSeekBarListener: OnSeekBarChangeListener? = null
    /**
     * True only between a down that hits the thumb and the next up or cancel; it is also passed to
     * the caller as fromUser.
     */
    private var dragging = false

    private val progressListener: OnSeekBarChangeListener = object : OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            // The base class's own start and stop tracking calls are dropped, because onTouchEvent
            // reports those itself.
            userSeekBarListener?.onProgressChanged(
                this@VerticalSeekBar,
                progress,
                dragging
            )
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
        }
    }

    init {
        super.setOnSeekBarChangeListener(progressListener)
    }

    override fun onDraw(c: Canvas) {
        // Turning by -90 degrees lays the bar's length along the view's height, and the translate
        // by -height moves the drawing back into view.
        c.rotate(-90f)
        c.translate(-height.toFloat(), 0f)
        super.onDraw(c)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        // The base measured with the specs swapped, so its result is swapped back to report a tall
        // view.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // The bar is drawn rotated, so the touch point is mapped into the unrotated thumb space
                val ty = height + thumbOffset - event.y.toInt()
                val tx = event.x.toInt()
                if (thumb?.bounds?.contains(ty, tx) == true) {
                    dragging = true
                    userSeekBarListener?.onStartTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    // The top gives max and the bottom gives 0; for example, with max 100, height
                    // 400 and y 100, progress is 100 - 25 = 75.
                    progress = max - (max * event.y / height).toInt()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    userSeekBarListener?.onStopTrackingTouch(this)
                }
            }
            else -> {
            }
        }
        // Returning true only while dragging keeps the move and up events for this view only
        // during a drag.
        return dragging
    }

    override fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        userSeekBarListener = listener
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Re-running the size-change path with the current size makes the base class place the
        // thumb again using the swapped dimensions.
        onSizeChanged(width, height, 0, 0)
    }
}
