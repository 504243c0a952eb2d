/*
 * Turns touches anywhere on the layout into a horizontal progress fraction (x divided by width)
 * and reports it to a listener. It consumes down, move and up itself, so its children never
 * receive them.
 */
package com.fenvaro.video.editor.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TrackProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var progressListener: OnProgressChangeListener? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down outside the width returns false, so the rest of that gesture is not
                // delivered here.
                if (ev.x < 0 || ev.x > width) return false
                val progress = ev.x / width
                progressListener?.onProgressChanged(progress)
                return true
            }

            // Moves are clamped: left of the view gives 0 and right of it gives 1. For example, x
            // 150 on width 100 gives 1.
            MotionEvent.ACTION_MOVE -> {
                var progress = ev.x / width
                if (ev.x < 0) {
                    progress = 0f
                }
                if (ev.x > width) {
                    progress = 1f
                }
                progressListener?.onProgressChanged(progress)
                return true
            }

            // Consumed with no callback; the last move has already reported the final position.
            MotionEvent.ACTION_UP -> {
                return true
            }

        }
        return super.dispatchTouchEvent(ev)
    }

    fun setOnProgressChangeListener(onProgressChangeListener: OnProgressChangeListener) {
        progressListener = onProgressChangeListener
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress: Float)
    }
}
